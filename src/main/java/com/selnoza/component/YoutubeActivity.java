/*
 * Shows the configured YouTube feed as a list from one request started in onCreate. Tapping an
 * item opens the video URL stored in that item's tag through an ACTION_VIEW intent. setData
 * rebuilds the list, remembers the id of the last entry and scrolls to the entry whose id matches
 * the inherited tlItemId.
 */
package com.selnoza.component;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selnoza.R;
import com.selnoza.TLUtility;
import com.selnoza.adapter.item.TLItem;
import com.selnoza.adapter.item.YoutubeItem;
import com.selnoza.app.TLActivity;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.YoutubeRecords;
import com.selnoza.request.Requestable;
import com.selnoza.request.YoutubeFeedRequest;
import com.selnoza.widget.TLListLayout;

public class YoutubeActivity extends TLActivity implements Requestable, TLListLayout.OnItemClickListener {
    private static final int TAG_RELOAD = 0;

    private TLListLayout listView;
    private String lastId;
    private boolean commentable;

    private MobitleConfiguration configuration;
    private MobitleConfiguration.Components.YoutubeComponent component;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarContentView(R.layout.youtube_layout);

        configuration = MobitleConfiguration.getInstance();
        component = configuration.components.youtube;

        // Read once from a boolean resource and passed to every item built in setData.
        commentable = getResources().getBoolean(R.bool.comment_enabled);

        setTitle(component.title);
        setBackgroundUrl(component.backgroundUrl, component.backgroundAlpha);
        listView = (TLListLayout) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);

        (new YoutubeFeedRequest(this, true)).runAsyncDialog(this, TAG_RELOAD);
    }

    @Override
    public boolean onItemClick(View view, int pos, long itemId, TLItem item) {
        // The tag holds the entry's videoURL, set in setData. Returning true reports the click as
        // handled.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) item.getTag())));
        return true;
    }

    @Override
    public void setData(int tag, Object data) {
        if (tag == TAG_RELOAD) {
            listView.clear();

            YoutubeRecords record = (YoutubeRecords) data;

            int position = 0;
            // Stays -1 when no entry matches tlItemId; either way the value is passed to
            // setSelection.
            int animate_position = -1;
            for (YoutubeRecords.Entry e : record.entry) {
                YoutubeItem item = new YoutubeItem(this, "" + e.id, e.title, e.imageURL, commentable, e.comment_count);
                // Ids are turned into strings with "" + so they can be compared with tlItemId. A
                // match clears tlItemId, so later rebuilds do not select that entry again.
                if (TextUtils.equals("" + e.id, tlItemId)) {
                    tlItemId = null;
                    animate_position = position;
                }
                item.setTag(e.videoURL);
                listView.addItem(item);
                position++;
            }

            // The guard skips index -1 when the feed has no entries, and lastId then keeps its
            // previous value.
            if (record.entry.length > 0) {
                lastId = "" + record.entry[record.entry.length - 1].id;
            }

            listView.notifyDataSetChanged();
            listView.setSelection(animate_position, true);
        }
    }

    @Override
    public void setException(int tag, Exception e) {
        // Failures show a generic alert and leave the current list unchanged.
        e.printStackTrace();
        TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.request_failed);
    }

}
