/*
 * Shows one board post in a list row: an optional image, title, content of up to three lines,
 * date, and either a comment button or an indicator. HTML tags are stripped from the content once
 * in the constructor, so each bind reuses the plain text. Row backgrounds alternate by position
 * and take their alpha from the board section of the shared configuration, read on each makeView.
 */
package com.selnoza.adapter.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selnoza.R;
import com.selnoza.TLUtility;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.configuration.Theme;
import com.selnoza.widget.CommentButton;
import com.selnoza.widget.TLAsyncImageView;

public class BoardItem extends TLItem {
    
    private String imageUrl;
    private String title;
    private String content;
    private String date;
    private String id;
    private boolean commentable;
    private int commentCount;
    
    /**
     * Fetched once per item; makeView reads the board backgroundAlpha from it on every bind.
     */
    private MobitleConfiguration configuration = MobitleConfiguration.getInstance();
    
    public BoardItem(Context context, String id, String imageUrl, String title, String content, 
            String date, boolean commentable, int commentCount) {
        super(context);
        this.id = id;
        this.imageUrl = imageUrl;
        this.title = title;
        // Tags are stripped here rather than in makeView, so this runs once per item instead of
        // once per bind.
        this.content = TLUtility.removeHtmlTag(content);
        this.date = date;
        this.commentable = commentable;
        this.commentCount = commentCount;
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.row_board;
    }

    @Override
    public ViewElement getViewElement(int position, View convertView) {
        BoardViewElement viewElement = new BoardViewElement();
        viewElement.image = (TLAsyncImageView) convertView.findViewById(R.id.image);
        viewElement.title = (TextView) convertView.findViewById(R.id.title);
        viewElement.content = (TextView) convertView.findViewById(R.id.content);
        viewElement.date = (TextView) convertView.findViewById(R.id.date);
        viewElement.commentButton = (CommentButton) convertView.findViewById(R.id.comment_button);
        viewElement.indicator = convertView.findViewById(R.id.indicator);

        // Image styling that does not depend on the item is set once per element.
        viewElement.image.setBackgroundBorder();
        viewElement.image.setDefaultImageResource(R.drawable.default_image);

        viewElement.title.setTextColor(Theme.cellText);
        viewElement.content.setTextColor(Theme.cellText2);
        // Caps the post body at three lines, however long the stripped content is.
        viewElement.content.setMaxLines(3);
        viewElement.date.setTextColor(Theme.cellText2);
        
        return viewElement;
    }

    @Override
    public View makeView(int position, View convertView, ViewElement viewElement) {
        BoardViewElement boardViewElement = (BoardViewElement) viewElement;
        // Position parity picks between the two cell backgrounds, both given the board alpha.
        if (position % 2 == 0) {
            convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable(configuration.components.board.backgroundAlpha));
        } else {
            convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable2(configuration.components.board.backgroundAlpha));
        }

        // A null or empty URL hides the image with GONE, so it takes no space; both branches set
        // visibility, so the result never depends on the view's earlier state.
        if(TextUtils.isEmpty(imageUrl)) {
            boardViewElement.image.setVisibility(View.GONE);
        } else {
            boardViewElement.image.setVisibility(View.VISIBLE);
            boardViewElement.image.setUrl(imageUrl);
        }
        
        boardViewElement.title.setText(title);
        boardViewElement.content.setText(content);
        boardViewElement.date.setText(date);
        // The indicator and the comment button never show together: a commentable post gets the
        // button with its count, post id, title and the BOARD type, any other post gets the
        // indicator.
        if (this.commentable) {
            boardViewElement.indicator.setVisibility(View.GONE);
            boardViewElement.commentButton.setVisibility(View.VISIBLE);
            boardViewElement.commentButton.setCount(commentCount);
            boardViewElement.commentButton.setIntentData(this.id, title, CommentButton.Type.BOARD);
        } else {
            boardViewElement.indicator.setVisibility(View.VISIBLE);
            boardViewElement.commentButton.setVisibility(View.GONE);
        }
        
        return convertView;
    }
    
    public class BoardViewElement implements ViewElement {
        public TLAsyncImageView image;
        public TextView title;
        public TextView content;
        public TextView date;
        public CommentButton commentButton;
        public View indicator;
    }
}
