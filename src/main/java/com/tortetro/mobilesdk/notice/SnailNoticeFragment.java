/*
 * Shows the notice list as an expandable list in which each notice is one group row (title, date,
 * read state) with a single child row holding its content, validity time, usage tip and an action
 * button chosen by the notice type. onActivityCreated asks GameSDKServerUtil for the list, and its
 * callback runs loadNotices, which takes the items from NoticeManager into the shared notices
 * field and attaches an ExpandableAdapter that reads that list by group position. Expanding an
 * unread group sends a detail request and marks the item read. The award button posts to the
 * server and, on success, updates the item and redraws the list. The back button refreshes the
 * announcement count, shows the float view and finishes the host activity.
 */
package com.tortetro.mobilesdk.notice;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortetro.mobilesdk.SnailCommplatform;
import com.tortetro.mobilesdk.aas.ui.SnailFragment;
import com.tortetro.mobilesdk.giftpacks.GiftPackManager;
import com.tortetro.mobilesdk.util.GameSDKServerUtil;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.model.SnailOrdinaryListener;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkcore.util.SimpleLogger;
import com.tortetro.sdkhttp.AsyncHttpClient;
import com.tortetro.sdkhttp.RequestParams;

import java.util.List;

/**
 * ExpandableListView sub TextView some span OnClickListener
 */
public class SnailNoticeFragment extends SnailFragment {
    private static final String TAG = "SnailNoticeFragment";
    private ProgressBar progressBar;
    ExpandableListView expandListView;
    /**
     * Set only by loadNotices, so the adapter must not be created before this list is assigned;
     * each group position indexes this list directly.
     */
    private List<NoticeItem> notices;

    private String DATE;
    private String TITLE;
    private String TYPE;
    

    /**
     * Treats every notice as one group with exactly one child, so both groupPosition and the child
     * row map straight to notices.get(groupPosition).
     */
    final class ExpandableAdapter extends BaseExpandableListAdapter {

        /**
         * Cached in the group row's tag, so a recycled group view reuses its looked-up title, date
         * and indicator views.
         */
        final class GroupViewHolder {
            private ExpandableAdapter adapter;
            TextView title;
            TextView date;
            ImageView indicator;
        }

        /**
         * Filled by inflateChildView and stored as the tag of every child row it creates.
         */
        final class ChildViewHolder {
            private ExpandableAdapter adapter;

            byte type;

            TextView noticeText;
            TextView date;
            TextView useTip;
            Button getButton;
        }

        @Override
        public final Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public final long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        /**
         * Builds the detail row. The text is set the same way for every type; the tip and button
         * are then chosen by type: "" is a plain notice, "1" is an award that can be claimed once,
         * "2" is an award whose key can be copied after claiming.
         */
        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            NoticeItem item = notices.get(groupPosition);

            ChildViewHolder holder;
            // getItemType never returns 0, so both branches end with a newly inflated view whose
            // layout matches the current item's type.
            if (convertView == null) {
                convertView = inflateChildView(item.getType());
            } else {
                holder = (ChildViewHolder) convertView.getTag();
                // the item type is never 0, so a recycled row is always inflated again
                if (getItemType(item.getType()) != 0) {
                    convertView = inflateChildView(item.getType());
                }
            }
            

            // Read again from the view's tag because convertView may have just been replaced by a
            // new inflation.
            holder = (ChildViewHolder) convertView.getTag();
            String content = item.getContent();

            // The auto-link mask is set before setText so it applies to the text being set, and
            // the movement method lets the clickable spans receive taps.
            holder.noticeText.setAutoLinkMask(Linkify.ALL);
            holder.noticeText.setText(toLinkedText(content));
            holder.noticeText.setMovementMethod(LinkMovementMethod.getInstance());

            // Every type shows the validity time; with a null value String.format prints "null".
            holder.date.setText(String.format("有效时间：%s",item.getValidTime()));
            // A plain notice shows its own use tip, or the fixed signature text when the tip is
            // null or empty.
            if ("".equals(item.getType())) {
                if (TextUtils.isEmpty(item.getUseTip())) {
                    holder.useTip.setText("运营小组");
                } else {
                    holder.useTip.setText(item.getUseTip());
                }
            } else if ("1".equals(item.getType())) {
                holder.useTip.setText("使用方式：领取后返回游戏支付时选择即可");
                if (item.isAwarded()) {
                    holder.getButton.setText("已领取");
                    if(holder.getButton.isEnabled()) {
                        holder.getButton.setEnabled(false);
                    }
                } else {
                    if(!holder.getButton.isEnabled()) {
                        holder.getButton.setEnabled(true);
                    }
                    holder.getButton.setText("领取");
                    
                    holder.getButton.setOnClickListener(new AwardClickListener(item));
                    
                }
            } else if ("2".equals(item.getType())) {
                // Type "2" always keeps the button enabled, since after claiming it is still
                // needed to copy the key.
                if(!holder.getButton.isEnabled()) {
                    holder.getButton.setEnabled(true);
                }
                // After a successful claim the row shows the key and switches the button from
                // claiming to copying that same key.
                if (item.isAwarded()) {
                    holder.useTip.setText(String.format("复制密钥：%s", item.getCdKey()));
                    holder.getButton.setText("复制");
                    holder.getButton.setOnClickListener(new CopyClickListener(item.getCdKey()));
                } else {
                    holder.useTip.setText("使用方式：领取后返回游戏输入兑换码即可");
                    holder.getButton.setText("领取");
                    holder.getButton.setOnClickListener(new AwardClickListener(item));
                }
            }
            return convertView;
        }

        /**
         * An empty type selects the plain layout; any other value, such as "1" or "2", selects the
         * layout with the button.
         */
        private String getXmlName(String type) {
            String xml = "snail_notice_expandchild_item";
            if ("".equals(type)) {
                SimpleLogger.d(TAG, "getXmlName ======== Normal");
                xml = "snail_notice_expandchild_item";
            } else {
                SimpleLogger.d(TAG, "getXmlName ======== quan");
                xml = "snail_notice_expandchild_select_item";
            }
            return xml;
        }

        /**
         * Maps "" to 1 and every other value, including null, to 2, so the result is never 0.
         */
        private byte getItemType(String readType) {
            byte type = 1;
            if ("".equals(readType)) {
                type = 1;
            } else {
                type = 2;
            }
            return type;
        }

        
        /**
         * Inflates with a null parent, so the padding is set here in code: 21dp left and right in
         * landscape, 10dp otherwise, with 10dp top and bottom in both cases.
         */
        private View inflateChildView(String type) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View convertView = inflater.inflate(DeviceUtils.getLayoutId(getActivity(),getXmlName(type)), null);
            if(SdkEntry.getInstance().isLandscape()) {
                convertView.setPadding(dpToPx(21.0f), dpToPx(10.0f), dpToPx(21.0f), dpToPx(10.0f));
            }else {
                convertView.setPadding(dpToPx(10.0f), dpToPx(10.0f), dpToPx(10.0f), dpToPx(10.0f));
            }
            ChildViewHolder holder = new ChildViewHolder();
            holder.noticeText = (TextView) findChildViewByName(convertView, "notice_text");
            holder.date = (TextView) findChildViewByName(convertView, "date");
            holder.useTip = (TextView) findChildViewByName(convertView, "useTip");
            holder.getButton = (Button) findChildViewByName(convertView, "btn_get");
            convertView.setTag(holder);
            return convertView;
        }

        /**
         * Parses the content as HTML and, for each link span in it, adds a ClickableSpan over the
         * same range with the same flags, so a tap passes the link's URL to
         * GiftPackManager.openGiftApp. The original URLSpan stays in the text.
         */
        private CharSequence toLinkedText(String info) {
            Spanned sp = Html.fromHtml(info);
            SpannableStringBuilder builder = new SpannableStringBuilder(sp);
            URLSpan[] urlSpans = builder.getSpans(0, sp.length(), URLSpan.class);
            // The loop variable is final so each anonymous span captures its own URLSpan.
            for (final URLSpan u : urlSpans) {
                int start = builder.getSpanStart(u);
                int end = builder.getSpanEnd(u);
                int flags = builder.getSpanFlags(u);
                ClickableSpan click = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        GiftPackManager.getInstance().openGiftApp(mainActivity, u.getURL(), false);
                    }
                };
                builder.setSpan(click, start, end, flags);
            }
            return builder;
        }

        /**
         * Each notice has exactly one detail row.
         */
        @Override
        public final int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public final Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public final int getGroupCount() {
            // The group count follows the live list, so notifyDataSetChanged after an item changes
            // is enough to redraw it.
            return notices.size();
        }

        @Override
        public final long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public final void onGroupCollapsed(int groupPosition) {
            super.onGroupCollapsed(groupPosition);
        }

        @Override
        public final void onGroupExpanded(int groupPosition) {
            super.onGroupExpanded(groupPosition);
        }

        /**
         * 点击 通知展开列表
         */
        @SuppressLint("NewApi")
        @Override
        public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            
            // Group rows share one layout, so a recycled row is reused as is and only its holder
            // contents are refreshed.
            GroupViewHolder groupViewHolder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(DeviceUtils.getLayoutId(getActivity(), "snail_notice_expandmain_item"), null);
                convertView.setPadding(0, dpToPx(15.0f), 0, dpToPx(15.0f));

                groupViewHolder = new GroupViewHolder();
                groupViewHolder.title = (TextView) findChildViewByName(convertView, "title");
                groupViewHolder.date = (TextView) findChildViewByName(convertView, "date");
                groupViewHolder.indicator = (ImageView) findChildViewByName(convertView, "indicator");
                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }

            // The indicator image follows the expanded state on every redraw.
            if (isExpanded) {
                groupViewHolder.indicator.setBackgroundResource(getDrawableIdByName("snail_expandindicator_expand"));
                Logger.d(TAG, "currnt" + groupPosition + " is " + notices.get(groupPosition).isRead());
                
                // An unread item is reported once and then marked read locally, so later redraws
                // of the same expanded group don't send the request again.
                if (!notices.get(groupPosition).isRead()) {
                    // 发送 置为已读请求
                    GameSDKServerUtil.getAnnouncementDetail(notices.get(groupPosition).getAnnouncementId());
                    notices.get(groupPosition).setRead(true);
                }
            } else {
                groupViewHolder.indicator.setBackgroundResource(getDrawableIdByName("snail_expandindicator_normal"));
            }
            
            int currentColor = Color.parseColor("#ff8c10");
            if(notices.get(groupPosition).isRead()) {
                currentColor = Color.parseColor("#c6c6c6"); 
            }
            PaintDrawable drawable = new PaintDrawable(currentColor);
            drawable.setCornerRadius(90f);
            // The title turns gray for read items and black for unread ones; since expanding marks
            // an item read first, an expanded group always shows a gray title.
            groupViewHolder.date.setText(notices.get(groupPosition).getDate());
            if (notices.get(groupPosition).isRead()) {
                groupViewHolder.title.setTextColor(Color.GRAY);
            } else {
                groupViewHolder.title.setTextColor(Color.BLACK);
            }
            groupViewHolder.title.setText(notices.get(groupPosition).getTitle());

            return convertView;
        }

        @Override
        public final boolean hasStableIds() {
            // Ids are the group positions, which change when the list changes, so they are
            // declared unstable.
            return false;
        }

        @Override
        public final boolean isChildSelectable(int groupPosition, int childPosition) {

            return false;
        }

        /**
         * for get button
         */
        final class AwardClickListener implements View.OnClickListener {

            /**
             * The notice this button claims; the success callback writes the claim result back
             * into it.
             */
            NoticeItem item;

            public AwardClickListener(NoticeItem item) {
                this.item = item;
            }

            /**
             * Builds the callback first, then posts the user id and session from SharedReader, the
             * app id converted to a string, and the announcement id. The callback and a new
             * NoticeAwardRequest are handed to AwardResponseHandler.
             */
            @Override
            public void onClick(View v) {
                NoticeAwardRequest request = new NoticeAwardRequest();
                String announceId = item.getAnnouncementId();
                NoticeAwardListener listener = new NoticeAwardListener() {
                    @Override
                    public void onSuccess(String key) {
                        item.setAwarded(true);
                        // The key is stored only when it is non-empty and the notice is type "2";
                        // a type "1" notice is just marked as awarded.
                        if (!TextUtils.isEmpty(key)) {
                            if ("2".equals(item.getType())) {
                                item.setCdKey(key);
                            }
                        }
                        // The redraw makes getChildView show the claimed state: a disabled button
                        // for "1", a copy button with the key for "2".
                        getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure() {
                    }
                };
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                SharedReader sr = new SharedReader();
                params.put("nUserId", sr.getUid());
                params.put("cIdentity", sr.getSessionId());
                params.put("nAppId", SdkEntry.getInstance().getAppId() + "");
                params.put("iAnnouncementId", announceId);
                client.post("https://api.platform.example/store/platform/announcement/user/award", params,
                        new AwardResponseHandler(request, listener));

            }

            /**
             * Gives the anonymous callback a reference to the enclosing adapter, because inside
             * the callback this refers to the callback itself.
             */
            final ExpandableAdapter getAdapter() {
                return ExpandableAdapter.this;
            }
        }

        /**
         * Holds the key captured when the row was bound; the adapter reference is used to reach
         * the fragment's activity for the clipboard service.
         */
        final class CopyClickListener implements View.OnClickListener {
            private ExpandableAdapter adapter;
            private String cdKey;

            CopyClickListener(String cdKey) {
                this.adapter = ExpandableAdapter.this;
                this.cdKey = cdKey;
            }

            @Override
            public void onClick(View v) {
                // Above API level 11 the key is copied through ClipData on the content
                // ClipboardManager; otherwise the older text ClipboardManager's setText is used. A
                // toast is shown in both cases.
                if (Build.VERSION.SDK_INT > 11) {
                    ClipboardManager clipboard = (ClipboardManager) adapter.getFragment().getActivity()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("newPlainTextLabel", cdKey);
                    clipboard.setPrimaryClip(clip);
                } else {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) adapter.getFragment()
                            .getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(cdKey);
                }
                DeviceUtils.showToast("复制成功");
                SimpleLogger.d(TAG, "=========================CDKEY COPY");
            }
        }

        final SnailNoticeFragment getFragment() {
            return SnailNoticeFragment.this;
        }

    }

    /**
     * Only inflates the layout; views are looked up and data is requested in onActivityCreated,
     * once the activity exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d("TAG", "SnailNoticeFragment onCreateView");
        View view = inflater.inflate(DeviceUtils.getLayoutId(getActivity(), "snail_notice_fragment"), container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d("TAG", "SnailNoticeFragment onActivityCreated");

        // The back button belongs to the host activity's layout, which is why it is looked up
        // there and not in this fragment's view.
        getActivity().findViewById(DeviceUtils.getResId(getActivity(), "back_btn", "id")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setupViews();
                    }
                });

        progressBar = (ProgressBar) findViewByName("progressbar");

        // The result code is ignored; loadNotices decides from NoticeManager's data whether to
        // show the list or the empty layout.
        GameSDKServerUtil.getNoticeList(new SnailOrdinaryListener() {

            @Override
            public void result(int arg0) {
                // The response can arrive after the fragment is detached or the activity is
                // finishing, and loadNotices needs both to look up views.
                if (getActivity() != null && !mainActivity.isFinishing()) {
                    loadNotices();
                }
            }
        });
    }

    /**
     * Runs from the back button: it fetches the unread count, stores it in SdkEntry, shows the
     * float view and only then finishes the activity, all inside the response callback.
     */
    @Override
    protected final void setupViews() {
        super.setupViews();
        GameSDKServerUtil.getAnnouncementNum(new SnailOrdinaryListener() {
            @Override
            public void result(int num) {
                SdkEntry.getInstance().setAnnouncementNum(num);
                SnailCommplatform.getInstance().showFloatView(true);
                mainActivity.finish();
            }
        });

    }

    /**
     * Hides the progress bar in both branches, so the spinner stops whether or not there are
     * notices.
     */
    private void loadNotices() {
        if (NoticeManager.getInstance().hasData()) {
            notices = NoticeManager.getInstance().getNotices();
            expandListView = (ExpandableListView) findViewByName("snail_expand_list");
            progressBar.setVisibility(View.GONE);
            expandListView.setVisibility(View.VISIBLE);

            final ExpandableAdapter adapter = new ExpandableAdapter();
            expandListView.setAdapter(adapter);
            expandListView.setGroupIndicator(null);
            // Collapses every other group when one expands, so at most one notice is open at a
            // time. For example, expanding group 2 while group 0 is open collapses group 0.
            expandListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                @Override
                public void onGroupExpand(int groupPosition) {
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        if (i != groupPosition)
                            expandListView.collapseGroup(i);
                    }
                }
            });
        } else {
            // Shown when NoticeManager reports no data; the list view stays in its initial layout
            // state.
            View emptyLayout = findViewByName("notice_empty_layout");
            progressBar.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }
}
