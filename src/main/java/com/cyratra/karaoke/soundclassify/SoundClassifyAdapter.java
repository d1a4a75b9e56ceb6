/*
 * Drives a list of up to 15 rows split into two collapsible groups and a trailing set of toggles.
 * Rows 0 and 6 are headers whose arrows show or hide rows 1–5 and 7–11. Within each group one row
 * is the current pick, tracked in clickPosition and clickPosition2, while rows 12–14 switch on and
 * off independently. A click updates the shared selected flags and picks, then calls
 * notifyDataSetChanged, and the rebind draws every row from those flags. Rows 12 and 13 take their
 * starting state from PreferenceStore in the constructor, and rows 12 to 14 take theirs in
 * resetSelection.
 */
package com.cyratra.karaoke.soundclassify;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyratra.karaoke.R;
import com.cyratra.karaoke.settings.PreferenceStore;

import java.util.List;

public class SoundClassifyAdapter extends RecyclerView.Adapter {

    private List<String> items;
    private Context context;
    //两套箭头的开关
    private boolean arrowOn[] = {false,false};
    /**
     * Sized for 15 rows, so the item list must not exceed 15 entries or indexing throws; entries
     * past items.size() stay null.
     */
    private Boolean[] selected;
    private ItemSelectListener listener;
    /**
     * Current picks in rows 1–5 and rows 7–11; clicks replace them and re-arm their flags before
     * each refresh.
     */
    private int clickPosition = 0,clickPosition2 = 0;

    public SoundClassifyAdapter(Context context, List<String> items, int clickPosition, int clickPosition2){
        this.items = items;
        this.context = context;
        this.selected = new Boolean[15];
        this.clickPosition = clickPosition;
        this.clickPosition2 = clickPosition2;
        // Rows matching either pick start on, rows 12 and 13 start on only when their stored int
        // is 1, and the rest start off; for picks 2 and 8 with "03" at 1 and "04" at 0, rows 2, 8
        // and 12 start on.
        for (int i = 0; i < items.size(); i++) {
            if(i!=clickPosition&&i!=clickPosition2){
                if(i==12){
                    if (PreferenceStore.getInstance(context).getInt("03",0)==1){
                        selected[i] = true;
                    }else{
                        selected[i] = false;
                    }
                }else if(i==13){
                    if (PreferenceStore.getInstance(context).getInt("04",0)==1){
                        selected[i] = true;
                    }else{
                        selected[i] = false;
                    }
                }else{
                    selected[i] = false;
                }
            }else{
                selected[i] = true;
            }
        }
    }

    /**
     * Hiding also shrinks the layout params to zero so a collapsed row leaves no gap in the list;
     * every bind calls this because recycled holders may still be hidden.
     */
    private void setViewShown(boolean shown, View view) {
        ViewGroup.LayoutParams param = view.getLayoutParams();
        if (shown) {
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
            param.height = 0;
            param.width = 0;
        }
        view.setLayoutParams(param);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItem(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ClassifyViewHolder)holder,position);
    }

    public void setOnItemSelectListener(ItemSelectListener listener){
        this.listener = listener;
    }

    public void bindItem(final ClassifyViewHolder holder, final int position){
        holder.title.setText(items.get(position));

        // Header rows show an arrow instead of a circle; binding one re-arms the flag of
        // clickPosition2 so that row still draws on.
        if(position==0||position==6){
            selected[clickPosition2] = true;
            holder.itemView.setPadding(0,0,0,0);
            int left = ((RecyclerView.LayoutParams)holder.itemView.getLayoutParams()).leftMargin;
            Log.d(SoundClassifyAdapter.class.getName(),"left1:"+left);
            holder.circleImage.setVisibility(View.GONE);
            holder.arrowImage.setVisibility(View.VISIBLE);
            if(position==0) {
                if (!arrowOn[0]) {
                    holder.arrowImage.setImageResource(R.mipmap.receiving_arrow_off);
                } else {
                    holder.arrowImage.setImageResource(R.mipmap.receiving_arrow_on);
                }
                setViewShown(true, holder.itemView);
            }
            if(position==6) {
                if (!arrowOn[1]) {
                    holder.arrowImage.setImageResource(R.mipmap.receiving_arrow_off);
                } else {
                    holder.arrowImage.setImageResource(R.mipmap.receiving_arrow_on);
                }
                setViewShown(true, holder.itemView);
            }
        }else{
            holder.circleImage.setVisibility(View.VISIBLE);
            holder.arrowImage.setVisibility(View.GONE);
            Log.d("TAG_zero","当前的position:"+position+"   是否选中:"+selected[position]);
            // Rows 1–11 clear their flag once drawn on, so the flag lasts for one bind; clicks and
            // header binds re-arm the current picks, which is how the previous pick draws off
            // after a new one is chosen.
            if (selected[position]) {
                holder.circleImage.setImageResource(R.mipmap.recycler_item_circle_on);
                if(position>0&&position<=11) {
                    selected[position] = false;
                }
            } else {
                holder.circleImage.setImageResource(R.mipmap.recycler_item_circle_off);
            }
            setViewShown(true, holder.itemView);
            // Rows 1–5 follow arrowOn[0] and rows 7–11 follow arrowOn[1]; while that arrow is off
            // the row is collapsed.
            if((position>0&&position<6)&&!arrowOn[0]){
                setViewShown(false, holder.itemView);
            }
            if((position>6&&position<12)&&!arrowOn[1]){
                setViewShown(false, holder.itemView);
            }
            //最后几个item做平移处理
            if(position>11&&position<15){
                holder.itemView.setPadding(-15,0,0,0);
            }else{
                // Reset for the other rows since a recycled holder may still carry the negative
                // padding.
                holder.itemView.setPadding(0,0,0,0);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows 12–14 toggle independently and re-arm both picks, whose flags were cleared
                // at their last bind.
                if(position>11&&position<15) {
                    if (selected[position]) {
                        selected[position] = false;
                    } else {
                        selected[position] = true;
                    }
                    selected[clickPosition] = true;
                    selected[clickPosition2] = true;
                }else if(position>0&&position<6){
                    // The old clickPosition is not re-armed, so it draws off after the refresh.
                    selected[position] = true;
                    if(clickPosition!=0){//如果不是初始状态，另一个就要打开选中
                        selected[clickPosition2] = true;
                    }
                    clickPosition = position;
                }else if(6<position&&position<12){
                    selected[position] = true;
                    selected[clickPosition] = true;
                    // The first group's pick stays on, and the old clickPosition2 draws off.
                    clickPosition2 = position;
                }else{
                    // Header clicks only flip that group's arrow; clickPosition is re-armed here,
                    // and clickPosition2 is re-armed by the header bind.
                    if (position == 0) {
                        if (arrowOn[0]) {
                            arrowOn[0] = false;
                        } else {
                            arrowOn[0] = true;
                        }
                    } else if(position==6){
                        if (arrowOn[1]) {
                            arrowOn[1] = false;
                        } else {
                            arrowOn[1] = true;
                        }
                    }
                    selected[clickPosition] = true;
                }

                notifyDataSetChanged();
                // Header clicks are not reported; any other click calls the listener without a
                // null check, so setOnItemSelectListener must be called first.
                if(position!=0&&position!=6) {
                    listener.onItemClick(view, position, selected[position]);
                }
            }
        });
        //长按事件
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves the long press unconsumed.
                listener.onItemLongClick(view,position,selected[position]);
                return false;
            }
        });
    }

    public ClassifyViewHolder inflateItem(ViewGroup parent, int itemType){
        // The view type is ignored since every row uses one layout; attachToRoot is false so
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.sound_classify_item, parent, false);
        return new ClassifyViewHolder(view);
    }

    /**
     * 更改点位时上次点位的选中选项置为false
     */
    public void resetSelection(){
        Log.d("TAG_zero","clickPosition:"+clickPosition+"    clickPosition2:"+clickPosition2);
        // Uses the constructor's rules with the picks as they stand now, row 14 taking its state
        // from "05" as well, then redraws every row.
        for (int i = 0; i < items.size(); i++) {
            if(i!=clickPosition&&i!=clickPosition2){
                if(i==12){
                    if (PreferenceStore.getInstance(context).getInt("03",0)==1){
                        selected[i] = true;
                    }else{
                        selected[i] = false;
                    }
                }else if(i==13){
                    if (PreferenceStore.getInstance(context).getInt("04",0)==1){
                        selected[i] = true;
                    }else{
                        selected[i] = false;
                    }
                }else if(i==14){
                    selected[i] = PreferenceStore.getInstance(context).getInt("05",0)==1;
                }else{
                    selected[i] = false;
                }
            }else{
                selected[i] = true;
            }
        }
        notifyDataSetChanged();//强制刷新
    }

    class ClassifyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        private ImageView arrowImage,circleImage;

        public ClassifyViewHolder(View view){
            super(view);
            title = view.findViewById(R.id.sound_classify_item_id);
            arrowImage = view.findViewById(R.id.arrowhead_image);
            circleImage = view.findViewById(R.id.circle_image);
        }
    }

    public interface ItemSelectListener{
        void onItemClick(View view, int position, boolean isSelected);

        void onItemLongClick(View view, int position, boolean isSelected);
    }

}
