/*
 * Shows one category row: text, an optional date formatted for display and an optional image, over
 * an alternating background whose alpha the caller gives. The date is mapped once in the
 * constructor through TLDateMapper with the UPDATE output type, and makeView hides the date view
 * whenever that mapped value is null.
 */
package com.selnoza.adapter.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selnoza.R;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.configuration.Theme;
import com.selnoza.util.TLDateMapper;
import com.selnoza.widget.TLAsyncImageView;

public class CategoryItem extends TLItem {
    
    private String contents;
    private String date;
    private String imageUrl;
    private int alpha;
    private MobitleConfiguration configuration;

    public CategoryItem(Context context, String contents, String date, int alpha) {
        // Passes a null image URL, so a row built this way never shows the image.
        this(context, contents, date, null, alpha);
    }
    
    public CategoryItem(Context context, String contents, String date, String imageUrl, int alpha) {
        super(context);
        this.contents = contents;
        // Stored already formatted; the raw date string is not kept.
        this.date = TLDateMapper.map(context, date, TLDateMapper.OutputType.UPDATE);
        this.imageUrl = imageUrl;
        this.alpha = alpha;
    }

    @Override
    public int getLayoutId() {
        return R.layout.row_category;
    }

    @Override
    public ViewElement getViewElement(int position, View convertView) {
        CategoryViewElement viewElement = new CategoryViewElement();
        viewElement.contents = (TextView) convertView.findViewById(R.id.category_contents);
        viewElement.date = (TextView) convertView.findViewById(R.id.category_date);
        viewElement.imageView = (TLAsyncImageView) convertView.findViewById(R.id.category_image);

        viewElement.contents.setTextColor(Theme.cellText);
        viewElement.date.setTextColor(Theme.cellText2);

        viewElement.imageView.setDefaultImageResource(R.drawable.default_image);
        viewElement.imageView.setBackgroundBorder();
        
        return viewElement;
    }

    @Override
    public View makeView(int position, View convertView, ViewElement viewElement) {
        CategoryViewElement categoryViewElement = (CategoryViewElement) viewElement;
        
        categoryViewElement.contents.setText(contents);

        // Only null hides the date; an empty mapped string leaves the view visible with no text.
        if (date == null) {
            categoryViewElement.date.setVisibility(View.GONE);
        } else {
            categoryViewElement.date.setVisibility(View.VISIBLE);
            categoryViewElement.date.setText(date);
        }
        
        // The caller's alpha goes to both backgrounds, chosen by position parity.
        if (position % 2 == 0) {
            convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable(alpha));
        } else {
            convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable2(alpha));
        }

        // TextUtils.isEmpty treats both null and "" as no image and hides the view with GONE.
        if (TextUtils.isEmpty(imageUrl)) {
            categoryViewElement.imageView.setVisibility(View.GONE);
        } else {
            categoryViewElement.imageView.setVisibility(View.VISIBLE);
            categoryViewElement.imageView.setUrl(imageUrl);
        }

        return convertView;
    }

    public class CategoryViewElement implements ViewElement {
        public TextView contents;
        public TextView date;
        public TLAsyncImageView imageView;
    }
}
