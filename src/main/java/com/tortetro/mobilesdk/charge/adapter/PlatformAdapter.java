/*
 * Feeds the payment grid from the ChargePlatform list given at construction. Each cell shows a
 * name and an icon looked up by name among the app's drawables, with an empty icon as the
 * fallback. Channels flagged as new get a badge background. getPlatformIdAt turns a grid position
 * back into the platform id that the choosing fragment sends to the charge screen.
 */
package com.tortetro.mobilesdk.charge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetro.mobilesdk.charge.model.ChargePlatform;
import com.tortetro.sdkcore.util.DeviceUtils;

import java.util.List;

/**
 * 渠道列表适配器
 */
public final class PlatformAdapter extends BaseAdapter {

    private List<ChargePlatform> platforms;
    private Context context;

    public PlatformAdapter(Context context, List<ChargePlatform> platforms) {
        this.platforms = platforms;
        this.context = context;
    }

    @Override
    public final int getCount() {
        // A null list gives zero cells rather than an error.
        return (platforms == null) ? 0 : platforms.size();
    }

    @Override
    public final Object getItem(int position) {
        return (platforms == null) ? null : platforms.get(position);
    }

    private ChargePlatform getPlatform(int position) {
        return (platforms == null) ? null : platforms.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are simply positions, matching the index used by getPlatformIdAt.
        return position;
    }

    /**
     * Has no null check, unlike getItem: the list must be non-null and the position in range,
     * otherwise List.get throws.
     */
    public final int getPlatformIdAt(int position) {
        return platforms.get(position).getPlatformId();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new item view is inflated on every call instead of recycling convertView.
        View itemView = LayoutInflater
                .from(this.context)
                .inflate(
                        DeviceUtils.getLayoutId(this.context,
                                "snail_charge_platform_item"), null);

        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.icon = (ImageView) itemView.findViewById(DeviceUtils.getResId(this.context,
                "snail_charge_image_icon", "id"));
        viewHolder.name = (TextView) itemView.findViewById(DeviceUtils.getResId(this.context, "snail_charge_text_name", "id"));

        itemView.setTag(viewHolder);

        ChargePlatform data = platforms.get(position);

        // getIdentifier returns 0 when the app package has no drawable with that name. That 0
        // selects the empty icon below; for example, an image name with no matching drawable gets
        // snail_charge_icon_empty.
        int idFromServer = this.context.getResources().getIdentifier(data.getImageName(), "drawable", this.context.getPackageName());

        // 新渠道显示角标背景
        if (data.isNew()) {
            // The background is only ever set, never cleared. This holds because each cell is
            // freshly inflated, so a badge cannot carry over to a non-new channel.
            viewHolder.icon.setBackgroundResource(DeviceUtils.getDrawableId(this.context, "snail_charge_icon_gridview_new"));
        }

        // 本地无图片时使用空图标
        viewHolder.icon.setImageResource(idFromServer == 0 ? DeviceUtils.getDrawableId(this.context, "snail_charge_icon_empty") : idFromServer);
        
        viewHolder.name.setText(data.getName());
        return itemView;
    }

    /**
     * Holds the cell's icon and name views and is attached to the item view as its tag.
     */
    final class ViewHolder {
        private ImageView icon;
        private TextView  name;
        private PlatformAdapter adapter;
    }

}
