/*
 * Lists the sound packs, each with a name, a cover image loaded by Glide, and a download-state
 * icon. A tap stores the pack in the static VALTAVAN_SelectSoundPackActivity.myarray and then asks
 * that activity to download it. The row at position 0 always shows the done icon. Every other row
 * shows done only when its id, as a string, appears in the activity's static down_ids list.
 */
package valtavan.bjg.musicbeatmakersongmaker.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import valtavan.bjg.musicbeatmakersongmaker.VALTAVAN_Help;
import valtavan.bjg.musicbeatmakersongmaker.VALTAVAN_SelectSoundPackActivity;
import valtavan.bjg.musicbeatmakersongmaker.R;
import valtavan.bjg.musicbeatmakersongmaker.pojo.VALTAVAN_Myarray;

import java.util.List;

public class VALTAVAN_Sound_Pack_Adapter extends RecyclerView.Adapter<VALTAVAN_Sound_Pack_Adapter.MyViewHolder> {
    /**
     * Static and shared by all instances. It must be a VALTAVAN_SelectSoundPackActivity, because
     * the click handler casts it.
     */
    static Context mContext;
    List<VALTAVAN_Myarray> list;

    public VALTAVAN_Sound_Pack_Adapter(Context context, List<VALTAVAN_Myarray> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.valtavan_sound_pack_adapter, parent, false);

        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(VALTAVAN_Sound_Pack_Adapter.MyViewHolder holder, final int position) {
        final VALTAVAN_Myarray val = list.get(position);

        holder.name.setText(val.getName());
        Glide.with(mContext).load(val.getCoverImage()).into(holder.img);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before download is called, so the activity's static field already holds this
                // pack while download runs.
                VALTAVAN_SelectSoundPackActivity.myarray = val;
                ((VALTAVAN_SelectSoundPackActivity) mContext).download(val, position);
            }
        });

        // The first pack is treated as already present and never gets the download icon.
        if(position==0){
            holder.download.setImageResource(R.drawable.ddone);
            VALTAVAN_Help.setSize(holder.download,206,74,false);
        }else {
            boolean down =false;
            // Compares by string, so an id of 7 matches the entry "7". The scan does not stop at
            // the first match, and an empty down_ids leaves the row showing the download icon.
            for (int i=0;i<VALTAVAN_SelectSoundPackActivity.down_ids.size();i++){
                if(VALTAVAN_SelectSoundPackActivity.down_ids.get(i).equals(""+val.getId())){
                    down=true;
                }
            }

            if(down){
                holder.download.setImageResource(R.drawable.ddone);
                VALTAVAN_Help.setSize(holder.download,206,74,false);
            }else {
                holder.download.setImageResource(R.drawable.download);
                VALTAVAN_Help.setSize(holder.download,100,100,false);
            }
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mainLay;
        public RoundedImageView img;
        public TextView name;
        public ImageView download;

        public MyViewHolder(View view) {
            super(view);

            mainLay = view.findViewById(R.id.mainLay);
            img = view.findViewById(R.id.img);
            name = view.findViewById(R.id.name);
            download = view.findViewById(R.id.download);

            VALTAVAN_Help.setSize(mainLay, 1020, 175, false);

            VALTAVAN_Help.setSize(img, 110, 108, false);
            img.setCornerRadius(VALTAVAN_Help.w(15));

            name.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "arial.ttf"));
        }
    }
}
