/*
 * Binds one app entry to a row: icon, title and a star that shows whether the item is checked,
 * over alternating row backgrounds. A star tap goes to an OnStarClickListener; the item changes
 * its star only when setIsChecked is called. makeView records the star view it bound and tags it
 * with this item, and setIsChecked uses that tag to redraw only while the view still belongs to
 * this item.
 */
package com.selnoza.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnoza.R;
import com.selnoza.configuration.Theme;
import com.selnoza.widget.TLAsyncImageView;

public class AppItem extends TLItem implements View.OnClickListener {

    public String iconURL;

    public String appId;

    public String title;

    public String requestSecret;

    public boolean isChecked;

    /**
     * Last star view bound by makeView; it may since have been bound to another item, which the
     * tag check in setIsChecked detects.
     */
    private ImageView currentStarView;

    private OnStarClickListener listener;

    public interface OnStarClickListener {
        void onStarClick(AppItem appItem);
    }

    public AppItem(Context context, String appId, String iconURL, String title, String requestSecret) {
        super(context);
        this.appId = appId;
        this.iconURL = iconURL;
        this.title = title;
        this.requestSecret = requestSecret;
        this.isChecked = false;
    }

    public void setOnStarClickListener(OnStarClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.row_app;
    }

    @Override
    public ViewElement getViewElement(int position, View convertView) {
        AppViewElement viewElement = new AppViewElement();
        viewElement.imageView = (TLAsyncImageView) convertView.findViewById(R.id.app_image);
        viewElement.contents = (TextView) convertView.findViewById(R.id.app_contents);
        viewElement.starView = (ImageView) convertView.findViewById(R.id.app_star);

        viewElement.imageView.setDefaultImageResource(R.drawable.default_image);

        return viewElement;
    }

    @Override
    public View makeView(int position, View convertView, ViewElement viewElement) {
        AppViewElement appViewElement = (AppViewElement) viewElement;

        appViewElement.imageView.setUrl(iconURL);
        appViewElement.contents.setText(title);

        appViewElement.starView.setOnClickListener(this);
        // setIsChecked redraws only the star view most recently bound here, while it shows this item.
        appViewElement.starView.setTag(this);
        currentStarView = appViewElement.starView;
        // Draws the star for the stored state at once, since the tag now points at this item.
        setIsChecked(isChecked);

        // Even positions get the first cell background and odd ones the second, so rows 0, 2 and 4
        // share one look.
        if (position % 2 == 0) {
            convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable());
        } else {
            convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable2());
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tap does not flip isChecked; the listener must call setIsChecked for the star to
        // change.
        if(listener != null) {
            listener.onStarClick(this);
        }
    }

    public class AppViewElement implements ViewElement {
        public TLAsyncImageView imageView;

        public TextView contents;

        public ImageView starView;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
        // Compares by identity: if the view now carries another AppItem as its tag, only the field
        // is updated. Before the first makeView call currentStarView is null and nothing is drawn.
        if (currentStarView != null && currentStarView.getTag() == this) {
            if (isChecked) {
                currentStarView.setImageResource(R.drawable.icon_favorite_touch);
            } else {
                currentStarView.setImageResource(R.drawable.icon_favorite);
            }
        }
    }
}
