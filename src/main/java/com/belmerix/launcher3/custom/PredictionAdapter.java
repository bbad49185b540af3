/*
 * Feeds a RecyclerView with one day's horoscope: a biorhythm ratings row first, then six titled
 * text rows. Setting a response or a period rebuilds the item list from the response's yesterday,
 * today or tomorrow prediction and notifies the view. getItemViewType, onCreateViewHolder and
 * onBindViewHolder agree on two types, 0 for the ratings row and 1 for text, so the holder casts
 * made while binding match their items. Taps on any row hand the bound item to the listener given
 * at construction.
 */
package com.belmerix.launcher3.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.discovery.RatingView;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.api.horoscope.model.Prediction;
import com.belmerix.launcher3.api.horoscope.model.SunSignPrediction;
import com.belmerix.launcher3.api.horoscope.model.SunSignPredictionResponse;
import com.belmerix.launcher3.api.horoscope.model.ZodiacSign;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.core.BioCycle;
import app.core.BioRhythm;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PredictionAdapter extends RecyclerView.Adapter<PredictionAdapter.ViewHolder> {

    private SunSignPredictionResponse response;
    /**
     * The prediction picked by the last rebuild for the current period; getPrediction exposes it
     * so the fragment can share it.
     */
    private SunSignPrediction prediction;
    /**
     * Rebuilt from scratch on each setResponse or setPeriod call; whenever a response is present,
     * position 0 holds the TrendsItem.
     */
    private List<Item> items = new ArrayList<>();

    private final Context context;
    private final LayoutInflater inflater;
    private final ItemClickListener listener;

    /**
     * Read both when choosing which prediction to list and when choosing the day the ratings are
     * sampled at, so the two refer to the same day.
     */
    private HoroscopeDay period = HoroscopeDay.TODAY;

    PredictionAdapter(Context context, RecyclerView recyclerView, ItemClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        this.listener = listener;
    }

    /**
     * Marker base for the row models; the view type and the binding are chosen with instanceof
     * checks on its subclasses.
     */
    abstract class Item {
    }

    class TrendsItem extends Item {
        BioRhythm biorhythm;

        TrendsItem(BioRhythm biorhythm) {
            this.biorhythm = biorhythm;
        }
    }

    class TextItem extends Item {
        /**
         * The name is the section title and the value is the horoscope text, shown as the row's
         * title and content.
         */
        NameValuePair pair;

        TextItem(NameValuePair pair) {
            this.pair = pair;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the four rating bars of the ratings row, looked up once when the row view is inflated.
     */
    class RatingViewHolder extends ViewHolder {
        private final RatingView overallRating;
        private final RatingView physicalRating;
        private final RatingView emotionalRating;
        private final RatingView intellectualRating;

        RatingViewHolder(View itemView) {
            super(itemView);

            ViewGroup itemContentView = itemView.findViewById(R.id.item_content);

            overallRating = itemView.findViewById(R.id.overall_rating);
            physicalRating = itemView.findViewById(R.id.physical_rating);
            emotionalRating = itemView.findViewById(R.id.emotional_rating);
            intellectualRating = itemView.findViewById(R.id.intellectual_rating);
        }
    }

    /**
     * Uses the framework title and content ids, which the prediction item layout has to provide.
     */
    class TextViewHolder extends ViewHolder {
        private final TextView title;
        private final TextView content;

        TextViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(android.R.id.title);
            content = itemView.findViewById(android.R.id.content);
        }
    }

    private void rebuildItems() {
        // Clearing first means a null response leaves an empty list, so nothing is shown until
        // data arrives.
        items.clear();
        prediction = null;

        if (response != null) {

            // The sun sign name is upper-cased before the lookup, e.g. 'libra' becomes 'LIBRA'.
            ZodiacSign zodiacSign = ZodiacSign.valueOf(response.getSunSign().toUpperCase(Locale.ROOT));
            Calendar date = zodiacSign.getStartDate();

            // The biorhythm is seeded with the sign's start date in milliseconds, so every
            // response for one sign yields the same curves.
            BioRhythm biorhythm = new BioRhythm(date.getTimeInMillis());
            items.add(new TrendsItem(biorhythm));

            switch (period) {
                case YESTERDAY:
                    prediction = response.getYesterday();
                    break;
                case TODAY:
                    prediction = response.getToday();
                    break;
                case TOMORROW:
                    prediction = response.getTomorrow();
                    break;
            }

            // A missing prediction for the chosen day leaves only the ratings row in the list.
            if (prediction != null) {
                Prediction horoscope = prediction.getPrediction();

                if (horoscope != null) {
                    // Six rows are added in a fixed order: health, luck, emotions, personal life,
                    // profession, travel.
                    items.add(new TextItem(new BasicNameValuePair(context.getString(R.string.health), horoscope.getHealth())));
                    items.add(new TextItem(new BasicNameValuePair(context.getString(R.string.luck), horoscope.getLuck())));
                    items.add(new TextItem(new BasicNameValuePair(context.getString(R.string.emotions), horoscope.getEmotions())));
                    items.add(new TextItem(new BasicNameValuePair(context.getString(R.string.personal_life), horoscope.getPersonalLife())));
                    items.add(new TextItem(new BasicNameValuePair(context.getString(R.string.profession), horoscope.getProfession())));
                    items.add(new TextItem(new BasicNameValuePair(context.getString(R.string.travel), horoscope.getTravel())));
                }
            }
        }

        // A full data-set change is reported because the list may shrink, grow or change type at
        // any position.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Item item = items.get(position);

        if (item instanceof TrendsItem) {
            // The sample day is recomputed on every bind from the current time, shifted by one day
            // for YESTERDAY or TOMORROW.
            Calendar calendar = Calendar.getInstance();

            switch (period) {
                case YESTERDAY:
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    break;
                case TOMORROW:
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    break;
            }

            long time = calendar.getTimeInMillis();

            final BioRhythm biorhythm = ((TrendsItem) item).biorhythm;

            float physicalFactor = biorhythm.sampleSine(BioCycle.PHYSICAL, time);
            float emotionalFactor = biorhythm.sampleSine(BioCycle.EMOTIONAL, time);
            float intellectualFactor = biorhythm.sampleSine(BioCycle.INTELLECTUAL, time);

            // Same mapping as the expanded dialog: a factor of -1 gives 0, 0 gives 2.5 and 1 gives
            // 5, and the overall value is their mean.
            float physicalValue = (2.5f * (physicalFactor + 1));
            float emotionalValue = (2.5f * (emotionalFactor + 1));
            float intellectualValue = (2.5f * (intellectualFactor + 1));
            float overallValue = (physicalValue + emotionalValue + intellectualValue) / 3f;

            // The cast holds because TrendsItem rows get view type 0, and type 0 always creates a
            // RatingViewHolder.
            RatingViewHolder ratingViewHolder = (RatingViewHolder) holder;

            ratingViewHolder.overallRating.setRating(overallValue);
            ratingViewHolder.physicalRating.setRating(physicalValue);
            ratingViewHolder.emotionalRating.setRating(emotionalValue);
            ratingViewHolder.intellectualRating.setRating(intellectualValue);
        } else if (item instanceof TextItem) {
            NameValuePair pair = ((TextItem) item).pair;

            String title = pair.getName();
            String content = pair.getValue();

            TextViewHolder textViewHolder = (TextViewHolder) holder;

            textViewHolder.title.setText(title);
            textViewHolder.content.setText(content);
        }

        // The listener is set again on every bind, so a recycled view reports the item it now
        // shows rather than an earlier one.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item));
    }

    public SunSignPrediction getPrediction() {
        return prediction;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for the ratings row and 1 for every other item; onCreateViewHolder relies on
        // exactly these two values.
        return !(items.get(position) instanceof TrendsItem) ? 1 : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new RatingViewHolder(inflater.inflate(R.layout.custom_content_trends_item, parent, false));
        }

        return new TextViewHolder(inflater.inflate(R.layout.custom_content_prediction_item, parent, false));
    }

    /**
     * Either setter may be called first; each one rebuilds the list from whatever response and
     * period are current at that moment.
     */
    public void setResponse(SunSignPredictionResponse response) {
        this.response = response;
        rebuildItems();
    }

    public void setPeriod(HoroscopeDay period) {
        this.period = period;
        rebuildItems();
    }

    public interface ItemClickListener {
        void onItemClick(Item item);
    }
}
