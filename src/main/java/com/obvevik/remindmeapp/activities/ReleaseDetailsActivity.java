/*
 * The details screen reads the release from the intent, sets up two horizontal lists and shows
 * what the release already holds. It then passes itself to release.populateMoreDetails. The public
 * resetView, loadImage, setSimilarList and setPersonList take details from outside this activity.
 * "Remind me" checks the calendar permission, adds a calendar event, then appends a SavedRelease
 * carrying the event id to the saved-release file.
 */
package com.obvevik.remindmeapp.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvevik.remindmeapp.Constants;
import com.obvevik.remindmeapp.PaletteTransformation;
import com.obvevik.remindmeapp.R;
import com.obvevik.remindmeapp.cards.SimilarCardViewHolder;
import com.obvevik.remindmeapp.fragments.QuickReminderFragment;
import com.obvevik.remindmeapp.releaseTypes.Person;
import com.obvevik.remindmeapp.releaseTypes.Release;
import com.obvevik.remindmeapp.releaseTypes.SavedRelease;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shows one release, handed in as the "release" extra, and what its details task adds: trailer,
 * description, similar releases and people. "Remind me" puts it in the calendar.
 */
public class ReleaseDetailsActivity extends Activity {
    /**
     * Menu item id matched in onOptionsItemSelected.
     */
    public static final int REMIND_ME_ID = 1;
    /**
     * Request code matched in onRequestPermissionsResult to resume the reminder.
     */
    private static final int CALENDAR_PERMISSION_REQUEST = 1;

    /**
     * Set once in onCreate; addReminder later reads its date and title.
     */
    private Release release;
    private RecyclerView similarListView;
    private RecyclerView personListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_details);
        // The extra must be present, because resetView dereferences the release right away.
        release = getIntent().getParcelableExtra("release");
        similarListView = (RecyclerView) findViewById(R.id.similar_list);
        similarListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        personListView = (RecyclerView) findViewById(R.id.person_list);
        personListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // What the release already has is shown first, and fetching more comes second, so the
        // screen is filled while the rest loads.
        resetView(release);
        release.populateMoreDetails(this);
    }

    /**
     * Shows the release's current title, date, sub text, description and poster.
     */
    public void resetView(Release release) {
        ((TextView) findViewById(R.id.title_view)).setText(release.getTitle());
        ((TextView) findViewById(R.id.subtext)).setText(
                Constants.isDateValued(release.getReleaseDate()) ? release.getFormattedDate() : "");
        ((TextView) findViewById(R.id.subsubtext)).setText(release.getSubSubText());
        // The description card is only ever made visible here, never hidden. A later call without
        // a description keeps the earlier text on screen.
        if (Constants.isValued(release.getDescriptionText())) {
            ((TextView) findViewById(R.id.description_text)).setText(release.getDescriptionText());
            findViewById(R.id.card_view).setVisibility(View.VISIBLE);
        }
        showPoster(release, (ImageView) findViewById(R.id.card_image), findViewById(R.id.poster_background));
    }

    /**
     * Loads a poster the release has; without one, the release fetches its own, if its type can.
     */
    private void showPoster(Release release, ImageView imageView, View backgroundView) {
        // isValued turns away null, blank and URLs ending in "null", and those fall through to
        // retrievePosterImage.
        if (Constants.isValued(release.getPosterURL())) {
            loadImage(release.getPosterURL(), R.drawable.poster_not_found, imageView, backgroundView);
        } else {
            // The placeholder is set first so a recycled view never shows an earlier poster while
            // the release looks for its own.
            imageView.setImageResource(R.drawable.poster_not_found);
            release.retrievePosterImage(imageView, this, backgroundView);
        }
    }

    /**
     * Loads the image into imageView, the placeholder showing meanwhile, and tints backgroundView
     * from its palette.
     */
    public void loadImage(String url, int placeholderID, ImageView imageView, final View backgroundView) {
        // fit() sizes the request to the view and centerCrop fills it. The palette transformation
        // records colours that the callback then uses for the background.
        Picasso.with(this)
                .load(url)
                .placeholder(placeholderID)
                .fit()
                .centerCrop()
                .transform(PaletteTransformation.instance())
                .into(imageView, new PaletteTransformation.PaletteCallback(imageView) {
                    @Override
                    public void onSuccess(Palette palette) {
                        // The accent colour is the fallback whenever the palette has no dark muted
                        // swatch.
                        backgroundView.setBackgroundColor(palette.getDarkMutedColor(ContextCompat.getColor(ReleaseDetailsActivity.this, R.color.accent)));
                    }
                });
    }

    /**
     * A tap on a similar release opens its details.
     */
    public void setSimilarList(final List<Release> similarList) {
        // A null list leaves the adapter unset, so the row stays as it was.
        if (similarList == null) {
            return;
        }
        // The item count is fixed at the list's size now, so the list must not change size later.
        similarListView.setAdapter(new ItemAdapter(similarList.size()) {
            @Override
            public void onBindViewHolder(SimilarCardViewHolder holder, int position) {
                // The release is captured per bind, so a recycled holder's new listener opens the
                // release now bound to it.
                final Release similar = similarList.get(position);
                holder.title.setText(similar.getTitle());
                showPoster(similar, holder.imageView, holder.backgroundView);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each tap stacks another details screen for the similar release.
                        startActivity(new Intent(ReleaseDetailsActivity.this, ReleaseDetailsActivity.class)
                                .putExtra("release", similar));
                    }
                });
            }
        });
    }

    public void setPersonList(final List<Person> personList) {
        if (personList == null) {
            return;
        }
        personListView.setAdapter(new ItemAdapter(personList.size()) {
            @Override
            public void onBindViewHolder(SimilarCardViewHolder holder, int position) {
                Person person = personList.get(position);
                holder.title.setText(person.getName());
                // The person loads its own image, tinting the card background the same way.
                person.retrievePersonImage(holder.imageView, ReleaseDetailsActivity.this, holder.backgroundView);
            }
        });
    }

    /**
     * Both lists share the card layout and a count fixed at construction; each subclass only
     * binds.
     */
    private abstract class ItemAdapter extends RecyclerView.Adapter<SimilarCardViewHolder> {
        private final int itemCount;

        ItemAdapter(int itemCount) {
            this.itemCount = itemCount;
        }

        @Override
        public SimilarCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the view itself.
            return new SimilarCardViewHolder(getLayoutInflater().inflate(R.layout.similar_card_layout, parent, false));
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, REMIND_ME_ID, Menu.NONE, R.string.remind_me)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != REMIND_ME_ID) {
            return super.onOptionsItemSelected(item);
        }
        // Only WRITE_CALENDAR is checked, although the request asks for both calendar permissions.
        if (checkSelfPermission(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            addReminder();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                    CALENDAR_PERMISSION_REQUEST);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission is checked again instead of reading grantResults, so a denial simply does
        // nothing.
        if (requestCode == CALENDAR_PERMISSION_REQUEST
                && checkSelfPermission(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            addReminder();
        }
    }

    private void addReminder() {
        // Without a real date no event can be placed, so the user is told and nothing is saved.
        if (!Constants.isDateValued(release.getReleaseDate())) {
            Toast.makeText(this, R.string.no_release_date, Toast.LENGTH_LONG).show();
            return;
        }
        // The whole list is read, appended to and written back, so this and any other writer of
        // the file must not overlap.
        List<SavedRelease> savedReleaseList = QuickReminderFragment.readSavedReleaseListFromFile(this);
        // The SavedRelease keeps the new event's id, so removing the reminder can also delete the
        // calendar event.
        savedReleaseList.add(new SavedRelease(release.getReleaseDate(), release,
                QuickReminderFragment.addEventWithSettings(this, release)));
        QuickReminderFragment.saveReleaseListToJSONFile(this, savedReleaseList);
        Toast.makeText(this, getString(R.string.reminder_saved, release.getFormattedDate()), Toast.LENGTH_LONG).show();
    }
}
