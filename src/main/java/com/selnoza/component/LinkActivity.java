/*
 * Shows the configured links as a list loaded from an asynchronous request and opens a tapped link
 * in an in-app web view. onCreate sets the title and background and starts the request under
 * TAG_LINK; setData then rebuilds the list and scrolls to the entry whose id matches the tlItemId
 * field. The URL of each entry travels as the list item's tag from setData to onItemClick.
 */
package com.selnoza.component;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selnoza.R;
import com.selnoza.TLUtility;
import com.selnoza.WebViewActivity;
import com.selnoza.adapter.item.LinkItem;
import com.selnoza.adapter.item.TLItem;
import com.selnoza.app.TLActivity;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.LinkRecords;
import com.selnoza.request.LinkRequest;
import com.selnoza.request.Requestable;
import com.selnoza.widget.TLListLayout;

import java.net.MalformedURLException;
import java.net.URL;

public class LinkActivity extends TLActivity implements Requestable, TLListLayout.OnItemClickListener {

    /**
     * Tag that setData and setException receive, so the reply can be matched to this request.
     */
    private final static int TAG_LINK = 0;
    private MobitleConfiguration configuration;

    private TLListLayout listView;
    /**
     * Id of the last entry in the most recent result; it stays unchanged when a result has no
     * entries.
     */
    private String lastId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarContentView(R.layout.link_layout);

        configuration = MobitleConfiguration.getInstance();

        setTitle(configuration.components.link.title);
        listView = (TLListLayout) findViewById(R.id.listview);

        // set background
        setBackgroundUrl(configuration.components.link.backgroundUrl, configuration.components.link.backgroundAlpha);
        listView.setOnItemClickListener(this);

        LinkRequest request = new LinkRequest(this, true);
        // The request reports back to this activity's setData or setException under TAG_LINK.
        request.runAsyncDialog(this, TAG_LINK);
    }

    @Override
    public void setData(int tag, Object result) {

        switch (tag) {

        case TAG_LINK: {

            listView.clear();
            LinkRecords record = (LinkRecords) result;
            // Stays -1 when no entry id matches tlItemId. For ids 7, 9 and 12 with tlItemId "9",
            // it becomes 1.
            int animate_position = -1;
            int position = 0;

            for (LinkRecords.Entry entry : record.entry) {

                try {
                    URL url = new URL(entry.url);
                    url.getHost();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                LinkItem item = new LinkItem(this, entry.title, null);

                // The id is turned into a string by concatenation, so it can be compared with the
                // string tlItemId; TextUtils.equals also handles a null tlItemId.
                if (TextUtils.equals("" + entry.id, tlItemId))
                    animate_position = position;

                // The URL rides on the item as its tag; onItemClick reads it back as a String.
                item.setTag(entry.url);
                listView.addItem(item);
                position++;
            }

            if (record.entry.length > 0) {
                lastId = "" + record.entry[record.entry.length - 1].id;
            }

            listView.notifyDataSetChanged();
            listView.setSelection(animate_position, true);
            // Clearing the id means a later reload does not scroll to the same entry again.
            tlItemId = null;
        }
            break;

        }

    }

    @Override
    public void setException(int tag, Exception exception) {
        // Shows a generic failure alert with no title, whatever the exception.
        TLUtility.simpleAlert(this, null, R.string.request_failed);
        exception.printStackTrace();
    }

    @Override
    public boolean onItemClick(View view, int position, long id, TLItem item) {
        LinkItem linkItem = (LinkItem) item;
        // The title and URL reach WebViewActivity as the extras "title" and "url"; returning true
        // marks the click as handled.
        Intent i = new Intent(this, WebViewActivity.class);
        Bundle b = new Bundle();
        b.putString("title", linkItem.title);
        b.putString("url", (String) linkItem.getTag());
        i.putExtras(b);
        startActivity(i);
        return true;
    }

}
