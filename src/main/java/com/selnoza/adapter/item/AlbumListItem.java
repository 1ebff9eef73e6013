/*
 * Lays out up to capacity album thumbnails side by side in one list row and reports taps on them
 * to a listener. The constructor rejects more entries than capacity and sizes each square cell
 * from the screen width. getViewElement builds capacity cells, each a padded holder with an image
 * and a hidden white overlay, and makeView fills the first entries.size() cells and hides the
 * rest. Each bound image carries its Item as a view tag, which onClick reads back and passes on.
 */
package com.selnoza.adapter.item;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selnoza.R;
import com.selnoza.widget.TLAsyncImageView;

import java.util.ArrayList;

public class AlbumListItem extends TLItem implements android.view.View.OnClickListener {

    private static final int FADE_OUT_DURATION = 1000;

    private int capacity;

    private android.widget.LinearLayout.LayoutParams holderParams;

    private android.widget.RelativeLayout.LayoutParams imageParams;

    private ArrayList<Item> entries;

    private int padding;

    private int halfPadding;

    private OnClickListener listener;

    /**
     * Element from the latest makeView call; each bind overwrites it.
     */
    private AlbumListElement viewElement;

    public AlbumListItem(Context context, int padding, int capacity, ArrayList<Item> entries) {
        super(context);
        // More entries than cells would leave some entries with no image view, so construction
        // fails instead: 5 entries with capacity 4 throw here.
        if (entries.size() > capacity) {
            throw new RuntimeException("AlbumListItem: exceed capacity");
        }
        this.padding = padding;
        // Integer division: a padding of 9 gives 4 pixels on each side of every holder.
        this.halfPadding = this.padding / 2;
        this.entries = entries;
        this.capacity = capacity;
        // Screen width minus padding, split evenly: 1080 pixels wide, padding 12, capacity 4 gives
        // (1080 - 12) / 4 = 267 pixels per square cell. With an empty list and a capacity of zero,
        // this int division throws ArithmeticException.
        int imageWidth = (context.getResources().getDisplayMetrics().widthPixels - padding) / capacity;
        // These two params objects are shared by every holder and image that getViewElement adds,
        // so every cell is imageWidth square.
        this.holderParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);
        this.imageParams = new RelativeLayout.LayoutParams(imageWidth, imageWidth);
    }

    public AlbumListItem.Item getItem(int index) {
        return entries.get(index);
    }

    public int getLayoutId() {
        return R.layout.row_album_list;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewElement getViewElement(int position, View convertView) {
        AlbumListElement element = new AlbumListElement();
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.album_item);

        // One cell is built for every slot up to capacity, not one per entry, so the same element
        // can show fewer entries than cells.
        for (int i = 0; i < capacity; i++) {
            RelativeLayout holderView = new RelativeLayout(getContext());
            holderView.setPadding(halfPadding, halfPadding, halfPadding, halfPadding);
            layout.addView(holderView, holderParams);
            element.holders.add(holderView);

            TLAsyncImageView iv = new TLAsyncImageView(getContext());
            iv.setBackgroundColor(Color.WHITE);
            iv.setDefaultImageResource(R.drawable.default_image4);
            iv.setOnTouchDarken(true);
            holderView.addView(iv, imageParams);
            element.images.add(iv);

            // A white view the size of the image, stacked above it in the same holder and starting
            // hidden.
            View flashView = new View(getContext());
            flashView.setBackgroundColor(Color.WHITE);
            holderView.addView(flashView, imageParams);
            flashView.setVisibility(View.GONE);
            element.flashViews.add(flashView);
        }

        return element;
    }

    @Override
    public View makeView(int position, View convertView, ViewElement viewElement) {
        this.viewElement = (AlbumListElement) viewElement;
        convertView.setClickable(true);
        convertView.setFocusable(true);
        for (int i = 0; i < capacity; i++) {
            TLAsyncImageView imageView = this.viewElement.images.get(i);
            View flashView = this.viewElement.flashViews.get(i);

            // Each overlay is hidden again on every bind.
            flashView.setVisibility(View.GONE);
            // Slots past the last entry stay INVISIBLE, so they keep their width, and lose their
            // listener, so a tap on them reports nothing: with capacity 4 and 3 entries, slot 3 is
            // blank.
            if (i >= entries.size()) {
                imageView.setOnClickListener(null);
                imageView.setVisibility(View.INVISIBLE);
            } else {
                imageView.setClickable(true);
                imageView.setOnClickListener(this);
                imageView.setVisibility(View.VISIBLE);
                Item entry = entries.get(i);
                imageView.setUrl(entry.imageUrl);
                // onClick reads this key_entry tag to find which Item was tapped.
                imageView.setTag(R.id.key_entry, entry);
            }
        }

        return convertView;
    }

    /**
     * Only bound image views get this listener in makeView, so the tag read here is the Item
     * stored for that slot.
     */
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick((Item) v.getTag(R.id.key_entry), v);
        }
    }

    public class AlbumListElement implements ViewElement {
        public ArrayList<TLAsyncImageView> images = new ArrayList<TLAsyncImageView>();

        public ArrayList<RelativeLayout> holders = new ArrayList<RelativeLayout>();

        public ArrayList<View> flashViews = new ArrayList<View>();
    }

    /**
     * Receives the tapped Item and the image view that was tapped.
     */
    public static interface OnClickListener {
        public void onClick(Item item, View view);
    }

    public static class Item {
        public String id;

        public String imageUrl;

        /**
         * Free slot for caller data; nothing in this file reads it.
         */
        public Object tag;
        
        public Item(String id, String imageUrl) {
            this.id = id;
            this.imageUrl = imageUrl;
        }
        
        public void setTag(Object tag) {
            this.tag = tag;
        }
        
        public Object getTag() {
            return tag;
        }
    }
}
