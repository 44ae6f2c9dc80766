/*
 * Shows the skin test history as a line chart of scores and a list grouped by month, and opens a
 * past report when a row is tapped. onViewCreated sets up the views and observes the records
 * LiveData of a fragment-scoped SkinHistoryViewModel. It requests the list over HTTP only when
 * that LiveData is still empty, and RecordListUpdater posts the response back into the same
 * LiveData. Each emission rebuilds the chart data and creates a new RecordAdapter. A row click
 * looks the record up again by id in the ViewModel's current list before navigating to the result
 * screen.
 */
package com.jalsario.business.skin.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.FragmentKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.business.MakeupApp;
import com.jalsario.business.common.BaseFragment;
import com.jalsario.business.common.NavOptionsHolder;
import com.jalsario.business.common.views.LineCharView;
import com.jalsario.business.skin.SkinDetect;
import com.jalsario.business.skin.SkinRecord;
import com.jalsario.business.tools.HttpRequest;
import com.jalsario.smartcam.R;

import chart.ChartEntry;

import drawable.DrawableBuilder;
import drawable.NetworkHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.fragment.LiveDataObserver;

import androidx.lifecycle.ViewModelKt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class SkinHistoryFragment extends BaseFragment {
    /**
     * Assigned in onViewCreated before the observer is registered; the records callback writes
     * chart data into it on each emission.
     */
    public LineCharView charView;
    /**
     * Set in onViewCreated; RecordViewHolder clicks read the records from it.
     */
    public SkinHistoryViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_skin_record_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The trend header and the list each get their own drawable built from the same config.
        GradientDrawable drawable = DrawableBuilder.build(RoundedBackgroundConfig.INSTANCE);
        view.findViewById(R.id.trendHeader).setBackground(drawable);

        charView = view.findViewById(R.id.lineCharView);

        RecyclerView recyclerView = view.findViewById(R.id.recycleView);

        recyclerView.setBackground(DrawableBuilder.build(RoundedBackgroundConfig.INSTANCE));
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);

        // Scoped to the fragment rather than its view, so records loaded earlier survive view
        // recreation and the fetch below is skipped.
        SkinHistoryViewModel vm = new ViewModelProvider(this).get(SkinHistoryViewModel.class);
        LiveData recordsLiveData = vm.records;

        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();

        // Turns one emitted record list into three outputs: score and time arrays for the chart,
        // and ChartEntry rows with month headers for the adapter. It captures the recyclerView
        // local, so it targets the view from the call that created it.
        final class RecordsCallback extends Lambda implements Function1 {
            @Override
            public Object invoke(Object it) {
                List records = (List) it;
                SkinHistoryFragment fragment = SkinHistoryFragment.this;

                // data and x are index-aligned: slot i holds the score and test time of the i-th
                // record in list order.
                int[] data = new int[records.size()];
                long[] x = new long[records.size()];
                // In the worst case each record starts a new month, which gives one header plus
                // one row per record, hence twice the size.
                int capacity = records.size() * 2;
                List entries = new ArrayList(capacity);
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat testTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
                Iterator iterator = records.iterator();
                int index = 0;
                // monthVal starts at 0, which no month in 1 to 12 can equal, so the first record
                // always opens with a header.
                int monthVal = 0;

                while (iterator.hasNext()) {
                    SkinRecord record = (SkinRecord) iterator.next();
                    int nextIndex = index + 1;

                    SkinDetect content = record.getContent();
                    int score = 50;
                    // A record without content is charted as 50, and the list row below uses the
                    // same fallback.
                    data[index] = content != null ? content.getScore() : 50;
                    x[index] = record.getTestTime();
                    long testTime = record.getTestTime();
                    Date testTimeVal = new Date(testTime);
                    calendar.setTime(testTimeVal);
                    // Calendar field 2 is MONTH, which counts from zero, so adding 1 gives 1 to 12
                    // for the header text.
                    int month = calendar.get(2) + 1;
                    // A record is compared only with the previous record's month, and the year is
                    // ignored. March, March, April gives 3月, row, row, 4月, row. An unsorted March,
                    // April, March gives a second 3月 header.
                    if (month != monthVal) {
                        // month header row
                        String text = month + "月";
                        // Value 0 and id 0 make this a header, because getItemViewType treats any
                        // value that is not above 0 as a header.
                        entries.add(new ChartEntry(text, 0, 0));
                        monthVal = month;
                    }

                    String dayStr = testTimeFormat.format(testTimeVal);
                    SkinDetect recordContent = record.getContent();
                    if (recordContent != null) {
                        score = recordContent.getScore();
                    }
                    int id = record.getId();
                    // The row keeps the record id so a click can find the full SkinRecord again.
                    // Its label is the test time in MM-dd HH:mm form.
                    entries.add(new ChartEntry(dayStr, score, id));
                    index = nextIndex;
                }

                fragment.charView.setData(data, x);

                // A new adapter is created on every emission instead of the existing one being
                // updated.
                recyclerView.setAdapter(fragment.new RecordAdapter(entries));
                return Unit.INSTANCE;
            }

            RecordsCallback() {
                super(1);
            }
        }

        Function1 callback = new RecordsCallback();

        // Bound to the view lifecycle owner, so the callback stops when the view is destroyed, and
        // a recreated view registers again and gets the latest value that LiveData replays.
        recordsLiveData.observe(viewLifecycleOwner, new LiveDataObserver(callback, 19));
        viewModel = vm;

        // A records value that is null or empty starts the network load; a non-empty list is
        // reused as it is.
        Collection records = vm.records.getValue();
        boolean empty = true;
        if (records != null && !records.isEmpty()) {
            empty = false;
        }

        if (empty) {
            SkinHistoryViewModel model = viewModel;
            HttpRequest request = new HttpRequest("https://services.app.example/svr/skinReport/list");
            request.setResponseType(new SkinRecordListType().getType());
            request.setScope(ViewModelKt.getViewModelScope(model));
            // Errors go to IgnoreIntStringAction and are dropped, which leaves the chart and list
            // unset. Success goes to RecordListUpdater, which posts into records and so reaches
            // the observer above. The request runs in the ViewModel's scope.
            request.execute(IgnoreIntStringAction.INSTANCE, new RecordListUpdater(model));
        }
    }

    /**
     * Renders the ChartEntry list with two view types, header rows and tappable record rows, which
     * are both built in code at a fixed height of 50dp.
     */
    public final class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final Drawable arrowDrawable;
        public final int arrowViewType;
        public final List<ChartEntry> items;
        public final int rowHeight;

        public RecordAdapter(List<ChartEntry> items) {
            this.items = items;
            this.rowHeight = NetworkHelper.dipToPxInt(50.0F);
            this.arrowViewType = 1;
            this.arrowDrawable = MakeupApp.getApp().getDrawable(R.mipmap.item_setting_arrow);
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // An entry with a value above 0 becomes an arrow row (type 1). Anything else is shown
            // as a plain header, and that includes a record whose score is 0 or below.
            return this.items.get(position).value > 0 ? this.arrowViewType : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A header row is a single text view that spans the parent's width.
            if (viewType == 0) {
                Context context = parent.getContext();
                TextView view = new AppCompatTextView(context);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, this.rowHeight);
                view.setGravity(19);
                view.setLayoutParams(layoutParams);
                view.setPadding(NetworkHelper.dipToPxInt(10.0F), 0, 0, 0);
                view.setTextSize(17.0F);
                view.setTextColor(parent.getContext().getColor(R.color.color_a));
                return new HeaderViewHolder(view);
            }

            // In a record row the title is pinned to the parent's left, the arrow to the parent's
            // right, and the content sits to the arrow's left. The ids are set because the content
            // constraint and RecordViewHolder's lookups refer to them.
            Drawable arrow = this.arrowDrawable;
            Context context = parent.getContext();
            ViewGroup group = new ConstraintLayout(context);
            group.setLayoutParams(new ViewGroup.LayoutParams(-1, this.rowHeight));

            TextView titleView = new AppCompatTextView(group.getContext());
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(-2, -2);
            params.leftToLeft = 0;
            params.topToTop = 0;
            params.bottomToBottom = 0;
            params.setMargins(NetworkHelper.dipToPxInt(10.0F), 0, 0, 0);
            titleView.setLayoutParams(params);
            titleView.setId(R.id.titleId);
            titleView.setTextSize(15.0F);
            titleView.setTextColor(titleView.getContext().getColor(R.color.color_42));
            group.addView(titleView);

            AppCompatImageView arrowView = new AppCompatImageView(group.getContext());
            ConstraintLayout.LayoutParams arrowParams = new ConstraintLayout.LayoutParams(-2, -2);
            arrowParams.rightToRight = 0;
            arrowParams.topToTop = 0;
            arrowParams.bottomToBottom = 0;
            arrowParams.setMargins(0, 0, NetworkHelper.dipToPxInt(10.0F), 0);
            arrowView.setLayoutParams(arrowParams);
            arrowView.setId(R.id.arrowId);
            arrowView.setImageDrawable(arrow);
            group.addView(arrowView);

            TextView contentView = new AppCompatTextView(group.getContext());
            ConstraintLayout.LayoutParams contentParams = new ConstraintLayout.LayoutParams(-2, -2);
            // This works only because the arrow view was given R.id.arrowId above.
            contentParams.rightToLeft = R.id.arrowId;
            contentParams.topToTop = 0;
            contentParams.bottomToBottom = 0;
            contentParams.setMargins(0, 0, NetworkHelper.dipToPxInt(10.0F), 0);
            contentView.setLayoutParams(contentParams);
            contentView.setId(R.id.contentId);
            contentView.setTextSize(15.0F);
            contentView.setTextColor(contentView.getContext().getColor(R.color.color_42));
            group.addView(contentView);

            return new RecordViewHolder(group);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A header row shows the month label; a record row shows the formatted test time and
            // the score as text.
            if (holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder).textView.setText(this.items.get(position).label);
            } else if (holder instanceof RecordViewHolder) {
                RecordViewHolder recordHolder = (RecordViewHolder) holder;
                recordHolder.titleView.setText(this.items.get(position).label);
                recordHolder.contentView.setText(String.valueOf(this.items.get(position).value));
            }
        }

        public final class HeaderViewHolder extends RecyclerView.ViewHolder {
            public final TextView textView;

            public HeaderViewHolder(TextView textView) {
                super(textView);
                this.textView = textView;
            }
        }

        public final class RecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final TextView contentView;
            public final TextView titleView;

            public RecordViewHolder(View itemView) {
                super(itemView);
                this.titleView = itemView.findViewById(R.id.titleId);
                this.contentView = itemView.findViewById(R.id.contentId);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // NO_POSITION is returned while the row is being removed or is not yet laid out,
                // and reading items with it would fail.
                int position = this.getAbsoluteAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                int id = RecordAdapter.this.items.get(position).id;
                SkinHistoryViewModel model = SkinHistoryFragment.this.viewModel;

                // The adapter holds only labels, scores and ids, so the full record is found by a
                // linear search of the ViewModel's current list, and the first matching id wins.
                List<SkinRecord> records = model.records.getValue();
                SkinRecord found = null;
                if (records != null) {
                    Iterator<SkinRecord> iterator = records.iterator();

                    while (iterator.hasNext()) {
                        SkinRecord record = iterator.next();
                        if (record.getId() == id) {
                            found = record;
                            break;
                        }
                    }
                }

                // If the record is no longer in the list or has no content, the click has no
                // effect. Otherwise its SkinDetect goes to the result screen under "data", with
                // reportThisRecord set to false.
                if (found != null) {
                    SkinDetect content = found.getContent();
                    if (content != null) {
                        NavController controller = FragmentKt.findNavController(SkinHistoryFragment.this);
                        Bundle arguments = new Bundle();
                        arguments.putParcelable("data", content);
                        arguments.putBoolean("reportThisRecord", false);
                        controller.navigate(R.id.goToDetectResult, arguments, NavOptionsHolder.getNavOptions());
                    }
                }

            }
        }
    }

    /**
     * Holds the one record list shared by the network callback, the chart and list observer, and
     * the click lookup. It stays null until the first successful fetch.
     */
    public static final class SkinHistoryViewModel extends ViewModel {
        public final MutableLiveData<List<SkinRecord>> records = new MutableLiveData<>();
    }
}
