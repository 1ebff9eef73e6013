/*
 * Displays one cart entry in a row with image, title, description, price and a formatted count,
 * plus remove and modify buttons. Both buttons use this item as their click listener; onClick
 * tells them apart by view id and calls the listener set for that button. The count text is
 * formatted once from the count given to the constructor.
 */
package com.selnoza.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selnoza.R;
import com.selnoza.configuration.Theme;
import com.selnoza.widget.TLAsyncImageView;

public class CartItem extends TLItem implements View.OnClickListener {

    public String id;

    public String title;

    public String description;

    public String price;

    public String imageURL;

    public int count;
    
    /**
     * Built once in the constructor; makeView shows this text, so changing count later does not
     * change the row.
     */
    private String countText;

    public OnRemoveClickListener removeListener;

    public OnModifyClickListener modifyListener;

    public interface OnRemoveClickListener {
        public void onRemoveClick(CartItem cartItem, View v);
    }

    public interface OnModifyClickListener {
        public void onModifyClick(CartItem cartItem, View v);
    }

    public CartItem(Context context, String id, String title, String description, String price,
            String imageURL, int count) {
        super(context);
        this.id = id;
        this.title = title;
        this.description = description;
        this.price = price;
        this.imageURL = imageURL;
        this.count = count;
        // Formats count with the cart_count_format string resource, so the resource text decides
        // the result; a format such as "%d" with count 3 would give "3".
        this.countText = String.format(context.getString(R.string.cart_count_format), count);
    }

    public void setOnRemoveClickListener(OnRemoveClickListener listener) {
        this.removeListener = listener;
    }

    public void setOnModifyClickListener(OnModifyClickListener listener) {
        this.modifyListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.row_cart;
    }

    @Override
    public ViewElement getViewElement(int position, View convertView) {
        CartViewElement viewElement = new CartViewElement();
        viewElement.image = (TLAsyncImageView) convertView.findViewById(R.id.image);
        viewElement.title = (TextView) convertView.findViewById(R.id.title);
        viewElement.content = (TextView) convertView.findViewById(R.id.content);
        viewElement.price = (TextView) convertView.findViewById(R.id.price);
        viewElement.count = (TextView) convertView.findViewById(R.id.count);
        viewElement.removeButton = (Button) convertView.findViewById(R.id.remove_button);
        viewElement.modifyButton = (Button) convertView.findViewById(R.id.modify_button);

        // Only title, content and price get theme colours; the count text keeps the colour the
        // layout gives it.
        viewElement.title.setTextColor(Theme.cellText);
        viewElement.content.setTextColor(Theme.cellText2);
        viewElement.price.setTextColor(Theme.cellText2);

        return viewElement;
    }

    @Override
    public View makeView(int position, View convertView, ViewElement viewElement) {
        CartViewElement cartViewElement = (CartViewElement) viewElement;

        // Position parity picks between the two theme cell backgrounds, here with no alpha
        // argument.
        if (position % 2 == 0) {
            convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable());
        } else {
            convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable2());
        }

        // imageURL is passed on as given, and this row never hides the image view.
        cartViewElement.image.setUrl(imageURL);
        cartViewElement.title.setText(title);
        cartViewElement.content.setText(description);
        cartViewElement.price.setText(price);
        cartViewElement.count.setText(countText);
        
        // Listeners are set on every bind, so both buttons report to the item most recently bound
        // to them.
        cartViewElement.removeButton.setOnClickListener(this);
        cartViewElement.modifyButton.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Each check pairs a listener with one button id: a click on a button whose listener is
        // null does nothing, and any other view id matches neither branch.
        if (removeListener != null && v.getId() == R.id.remove_button) {
            removeListener.onRemoveClick(this, v);
        }

        if (modifyListener != null && v.getId() == R.id.modify_button) {
            modifyListener.onModifyClick(this, v);
        }
    }

    public class CartViewElement implements ViewElement {
        public TLAsyncImageView image;

        public TextView title;

        public TextView content;

        public TextView price;
        
        public TextView count;

        public Button removeButton;

        public Button modifyButton;
    }
}
