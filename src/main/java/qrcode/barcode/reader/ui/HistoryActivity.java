/*
 * Shows the shared history as two-line rows in a RecyclerView built in code, with no layout file,
 * and deletes a row on swipe. The adapter reads Application.getHistory() on every call, so
 * positions are indices into that live list. The swipe handler removes from that list, tells the
 * adapter, then saves the whole history as JSON.
 */
package qrcode.barcode.reader.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import qrcode.barcode.reader.app.Application;
import qrcode.barcode.reader.storage.History;
import qrcode.barcode.reader.storage.HistoryStorage;

/**
 * Lists the saved scans; a left swipe deletes one.
 */
public class HistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_2, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                History.Item item = Application.getHistory().getItems().get(position);
                ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(item.text);
                ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(item.format + " · " + item.type);
            }

            @Override
            public int getItemCount() {
                return Application.getHistory().getItems().size();
            }
        };
        list.setAdapter(adapter);
        new ItemTouchHelper(new SwipeDeleteCallback(this) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
                // The position is read before the removal. Removing from the list first keeps
                // getItemCount in step with the adapter's rows when notifyItemRemoved runs.
                int position = holder.getAdapterPosition();
                Application.getHistory().getItems().remove(position);
                adapter.notifyItemRemoved(position);
                // Saving after the removal writes JSON without the deleted row, so it stays gone
                // after a restart.
                HistoryStorage.save(HistoryActivity.this, "history", Application.getHistory().toJson());
            }
        }).attachToRecyclerView(list);
        setContentView(list);
    }
}
