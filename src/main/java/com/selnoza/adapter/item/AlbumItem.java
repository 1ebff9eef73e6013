/*
 * Shows one album entry in a list row: an image loaded from a URL, a scrollable description and,
 * when comments are allowed, a comment button with the count and the album id. getViewElement
 * finds the row's child views and applies settings that do not depend on the item. makeView fills
 * those views from this item's fields, so the element it receives must be an AlbumViewElement.
 */
package com.selnoza.adapter.item;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.selnoza.R;
import com.selnoza.widget.CommentButton;
import com.selnoza.widget.TLAsyncImageView;

public class AlbumItem extends TLItem {
    
    private String url;

    private String description;

    private String id;

    private boolean commentable;

    private int commentCount;

    public AlbumItem(Context context, String id, String url, String description, boolean commentable,
            int commentCount) {
        super(context);
        this.id = id;
        this.url = url;
        this.description = description;
        this.commentable = commentable;
        this.commentCount = commentCount;

    }

    @Override
    public int getLayoutId() {
        return R.layout.row_album;
    }

    @Override
    public ViewElement getViewElement(int position, View convertView) {
        AlbumViewElement viewElement = new AlbumViewElement();
        viewElement.commentButton = (CommentButton) convertView.findViewById(R.id.album_comment_button);
        viewElement.imageView = (TLAsyncImageView) convertView.findViewById(R.id.album_image);
        viewElement.description = (TextView) convertView.findViewById(R.id.album_description);

        viewElement.imageView.setDefaultImageResource(R.drawable.default_image);
        viewElement.imageView.setHidingView(convertView.findViewById(R.id.album_description_area));
        // Scrolling movement lets a description longer than the TextView's height be scrolled
        // inside the view.
        viewElement.description.setMovementMethod(ScrollingMovementMethod.getInstance());

        return viewElement;
    }

    @Override
    public View makeView(int position, View convertView, ViewElement viewElement) {
        AlbumViewElement albumViewElement = (AlbumViewElement) viewElement;
        
        albumViewElement.imageView.setUrl(this.url);
        albumViewElement.description.setText(this.description);
        // Both branches set the button's visibility, so whether it shows never depends on what the
        // row view showed before.
        if (this.commentable) {
            albumViewElement.commentButton.setVisibility(View.VISIBLE);
            albumViewElement.commentButton.setCount(commentCount);
            // The description, not a title, goes with the album id and the ALBUM type as the
            // button's data.
            albumViewElement.commentButton.setIntentData(this.id, description, CommentButton.Type.ALBUM);
        } else {
            albumViewElement.commentButton.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the child views that getViewElement finds, so makeView can set them without searching
     * the row again.
     */
    public class AlbumViewElement implements ViewElement {
        public CommentButton commentButton;

        public TLAsyncImageView imageView;

        public TextView description;
    }
}
