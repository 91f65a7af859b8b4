/*
 * Shows each pad as a colored tile and turns touches into playback by calling playPad on the
 * hosting VALTAVAN_MainActivity. A tap plays the pad, a long press flips its loop flag, and the
 * minus and plus buttons step its pitch. Each of these changes the VALTAVAN_PadModel in place,
 * then calls notifyDataSetChanged so every tile is rebound. Binding reads the loop flag, the color
 * name and the static VALTAVAN_MainActivity.showPitch flag to decide what each tile shows.
 */
package valtavan.bjg.musicbeatmakersongmaker.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import valtavan.bjg.musicbeatmakersongmaker.VALTAVAN_Help;
import valtavan.bjg.musicbeatmakersongmaker.VALTAVAN_MainActivity;
import valtavan.bjg.musicbeatmakersongmaker.R;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24soundlibrary.VALTAVAN_Constants;
import valtavan.bjg.musicbeatmakersongmaker.model.VALTAVAN_PadModel;

import java.util.ArrayList;

public class VALTAVAN_Pads_Adapter extends RecyclerView.Adapter<VALTAVAN_Pads_Adapter.MyViewHolder> {
    /**
     * Static, so it holds the context of whichever adapter was built last, for all instances and
     * all holders. It must be a VALTAVAN_MainActivity or the casts in the listeners throw, and
     * MyViewHolder reads it for the font asset.
     */
    static Context mContext;
    ArrayList<VALTAVAN_PadModel> list;

    public VALTAVAN_Pads_Adapter(Context context, ArrayList<VALTAVAN_PadModel> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.valtavan_pads_adapter, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VALTAVAN_Pads_Adapter.MyViewHolder holder, int pos) {
        // Copied to a final local so the anonymous listeners below can capture it; it stays
        // correct because every change rebinds all rows.
        final int position = pos;
        final VALTAVAN_PadModel padModel = list.get(position);

        // A plain tap plays the pad as it is, without changing any model state.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VALTAVAN_MainActivity) mContext).playPad(padModel);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // padModel is the same object as list.get(position), so playPad below already sees
                // the new loop value. Returning true consumes the long press, so the tap listener
                // does not also fire.
                if (padModel.isLoop()) {
                    list.get(position).setLoop(false);
                } else {
                    list.get(position).setLoop(true);
                }
                ((VALTAVAN_MainActivity) mContext).playPad(padModel);
                // Rebinding every row is what shows or hides gif_lay on this tile after the
                // toggle.
                notifyDataSetChanged();
                return true;
            }
        });

        String color = padModel.getColor();

        if (padModel.isLoop()) {
            VALTAVAN_Help.visible(holder.gif_lay);
        } else {
            VALTAVAN_Help.gone(holder.gif_lay);
        }

        // The color must be non-null. Any value other than blue, red or orange, including a
        // misspelled one, falls through to the purple drawables.
        if (color.equals("blue")) {
            holder.img.setImageResource(R.drawable.blue_click);
            holder.lp_img.setImageResource(R.drawable.long_press_blue);
            holder.minus.setImageResource(R.drawable.bluem_click);
            holder.plus.setImageResource(R.drawable.bluep_click);
        } else if (color.equals("red")) {
            holder.img.setImageResource(R.drawable.red_click);
            holder.lp_img.setImageResource(R.drawable.long_press_red);
            holder.minus.setImageResource(R.drawable.redm_click);
            holder.plus.setImageResource(R.drawable.redp_click);
        } else if (color.equals("orange")) {
            holder.img.setImageResource(R.drawable.orange_click);
            holder.lp_img.setImageResource(R.drawable.long_press_orange);
            holder.minus.setImageResource(R.drawable.orangem_click);
            holder.plus.setImageResource(R.drawable.orangep_click);
        } else {
            holder.img.setImageResource(R.drawable.purple_click);
            holder.lp_img.setImageResource(R.drawable.long_press_purple);
            holder.minus.setImageResource(R.drawable.purplem_click);
            holder.plus.setImageResource(R.drawable.purplep_click);
        }

        // Only the last tile gets a bottom margin of 20 in addition to the top margin of 20 that
        // every tile gets.
        if (position == list.size() - 1) {
            VALTAVAN_Help.setMargin(holder.mainLay, 0, 20, 0, 20, false);
        } else {
            VALTAVAN_Help.setMargin(holder.mainLay, 0, 20, 0, 0, false);
        }

        // Read at bind time, so changing showPitch takes effect only after the adapter is rebound.
        if (VALTAVAN_MainActivity.showPitch) {
            VALTAVAN_Help.visible(holder.pitch_lay);
        } else {
            VALTAVAN_Help.gone(holder.pitch_lay);
        }

        // Concatenating with an empty string turns the int pitch into text, so setText takes the
        // CharSequence overload and not the resource-id overload.
        holder.txt_pitch.setText("" + padModel.getPitch());

        holder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pitch = padModel.getPitch() - 1;
                // The pitch wraps around: stepping down from LDP_PITCH_MIN gives LDP_PITCH_MAX,
                // and stepping up from LDP_PITCH_MAX gives LDP_PITCH_MIN. The new pitch is played
                // at once so the user hears it.
                if (pitch < VALTAVAN_Constants.LDP_PITCH_MIN) {
                    pitch = VALTAVAN_Constants.LDP_PITCH_MAX;
                }
                padModel.setPitch(pitch);
                ((VALTAVAN_MainActivity) mContext).playPad(padModel);
                // Rebinding refreshes txt_pitch, which is set only in onBindViewHolder.
                notifyDataSetChanged();
            }
        });

        holder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pitch = padModel.getPitch() + 1;
                if (pitch > VALTAVAN_Constants.LDP_PITCH_MAX) {
                    pitch = VALTAVAN_Constants.LDP_PITCH_MIN;
                }
                padModel.setPitch(pitch);
                ((VALTAVAN_MainActivity) mContext).playPad(padModel);
                notifyDataSetChanged();
            }
        });

        // Swallows taps on the pitch bar so they don't trigger the pad itself
        holder.pitch_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds the tile's views once and sizes them through VALTAVAN_Help, so binding only has to set
     * images, visibility and text.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mainLay, gif_lay, bot_lay;
        public LinearLayout pitch_lay;
        public TextView txt_pitch;
        public ImageView img, minus, plus, lp_img;
        public ImageView anim_img;

        public MyViewHolder(View view) {
            super(view);

            mainLay = view.findViewById(R.id.mainLay);
            img = view.findViewById(R.id.img);
            gif_lay = view.findViewById(R.id.gif_lay);
            bot_lay = view.findViewById(R.id.bot_lay);
            pitch_lay = view.findViewById(R.id.pitch_lay);
            txt_pitch = view.findViewById(R.id.txt_pitch);
            minus = view.findViewById(R.id.minus);
            plus = view.findViewById(R.id.plus);
            lp_img = view.findViewById(R.id.lp_img);
            anim_img = view.findViewById(R.id.anim_img);

            VALTAVAN_Help.setSize(mainLay, 320, 306, false);
            VALTAVAN_Help.setSize(img, 320, 306, false);
            VALTAVAN_Help.setSize(gif_lay, 174, 176, false);
            VALTAVAN_Help.setSize(bot_lay, 320, 84, false);

            VALTAVAN_Help.setSize(minus, 50, 50, false);
            VALTAVAN_Help.setSize(plus, 50, 50, false);

            VALTAVAN_Help.setMargin(minus, 30, 0, 0, 30, false);
            VALTAVAN_Help.setMargin(plus, 0, 0, 30, 25, false);

            // Uses the static mContext, so an adapter must have been constructed before any holder
            // is created.
            txt_pitch.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "arialbd.ttf"));

            // The background of anim_img must be an AnimationDrawable in the layout, or this cast
            // throws. It is started once for each holder and is never stopped here.
            AnimationDrawable animationDrawable = (AnimationDrawable) anim_img.getBackground();
            animationDrawable.start();
        }
    }
}
