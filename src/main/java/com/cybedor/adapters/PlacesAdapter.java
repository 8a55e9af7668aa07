/*
 * Feeds a RecyclerView list of nearby places. Each row shows the place's name and address, a photo
 * fetched through GeoDataClient, and the distance and duration of a driving route from the current
 * location. Photos and routes load asynchronously, once per position: bindItem starts a request
 * only for a position still marked NOT_REQUESTED_YET. The callbacks store the result in the
 * per-position lists and state maps, then call notifyItemChanged, so RecyclerView calls bindItem
 * again and the stored result is shown. The origin comes from setLocation, so it needs to be set
 * before rows are bound or travel icons are tapped.
 */
package com.cybedor.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.findnearby.placesandneeds.R;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.location.places.GeoDataClient;
import com.google.android.gms.location.places.PlacePhotoMetadata;
import com.google.android.gms.location.places.PlacePhotoMetadataBuffer;
import com.google.android.gms.location.places.PlacePhotoMetadataResponse;
import com.google.android.gms.location.places.PlacePhotoResponse;
import com.google.android.gms.maps.model.LatLng;
import com.cybedor.activities.PlaceDetailActivtiy;
import com.cybedor.api.places.NearbyPlace;
import com.cybedor.fragments.BaseFragment;
import com.cybedor.main.NeedaApplication;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlacesAdapter extends RecyclerView.Adapter<PlacesAdapter.PlaceViewHolder> {

    /**
     * Taken from the host fragment in the constructor, so it is whatever activity the fragment had
     * at that moment; it is used for resources, Glide and starting activities.
     */
    Activity activity;
    BaseFragment host;
    List<NearbyPlace> places;
    /**
     * Routes and photos are kept in lists parallel to places: index i holds the result for
     * position i, or null until that load succeeds.
     */
    List<com.directions.route.Route> routes;
    List<Bitmap> images;
    GeoDataClient placesClient;
    /**
     * Origin of every route request and directions link, read at the moment a route is requested
     * or an icon is tapped rather than captured per row.
     */
    LatLng location;

    // Load state of the route and the photo for each list position
    HashMap<Integer, LoadState> routeStates = new HashMap<>();
    HashMap<Integer, LoadState> imageStates = new HashMap<>();

    /**
     * Lifecycle of one position's load: NOT_REQUESTED_YET until first bound, REQUESTED while in
     * flight, then SUCCESS or FAILED. Only NOT_REQUESTED_YET starts a request, so rebinding does
     * not retry a FAILED load.
     */
    public enum LoadState {
        NOT_REQUESTED_YET,
        REQUESTED,
        SUCCESS,
        FAILED
    }

    public static class PlaceViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView distanceText;
        TextView durationText;
        TextView addressText;
        ImageView photoView;
        ImageView busIcon;
        ImageView trainIcon;
        ImageView carIcon;
        ImageView walkIcon;

        public PlaceViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView)itemView.findViewById(R.id.title);
            distanceText = (TextView)itemView.findViewById(R.id.distanceLabel);
            durationText = (TextView)itemView.findViewById(R.id.durationLabel);
            addressText = (TextView)itemView.findViewById(R.id.address);
            photoView = (ImageView)itemView.findViewById(R.id.image);
            busIcon = (ImageView)itemView.findViewById(R.id.travel_bus);
            carIcon = (ImageView)itemView.findViewById(R.id.travel_car);
            trainIcon = (ImageView)itemView.findViewById(R.id.travel_train);
            walkIcon = (ImageView)itemView.findViewById(R.id.travel_walk);
        }
    }

    /**
     * Pre-fills both result lists with nulls and both state maps with NOT_REQUESTED_YET, one entry
     * per place, because the callbacks later call set(position, ...), which needs the index to
     * exist already. For three places, routes and images become [null, null, null] and each map
     * holds keys 0, 1 and 2. Entries exist only for positions present at construction.
     */
    public PlacesAdapter(BaseFragment host, List<NearbyPlace> people, GeoDataClient placesClient) {
        activity = host.getActivity();
        this.host = host;
        this.places = people;
        this.placesClient = placesClient;

        routes = new ArrayList<>(people.size());
        images = new ArrayList<>(people.size());
        for (int i = 0; i < people.size(); i++) {
            routes.add(i, null);
            images.add(i, null);
            routeStates.put(i, LoadState.NOT_REQUESTED_YET);
            imageStates.put(i, LoadState.NOT_REQUESTED_YET);
        }
    }

    /**
     * Sets the text fields and wires the clicks: each travel icon opens directions from the
     * current location to this place with its own travel mode, and tapping the row opens the
     * detail screen.
     */
    private void bindDetails(int position, PlaceViewHolder holder, NearbyPlace place) {
        final LatLng latlng = new LatLng(place.getLatitude(), place.getLongitude());
        holder.titleText.setText(place.getName());
        holder.addressText.setText(place.getAddress());
        holder.walkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NeedaApplication.getInstance().getDirectionManager().openPlaceDirections(activity, place.getName(), place.getDescription(), location, latlng, com.directions.route.AbstractRouting.TravelMode.WALKING);
            }
        });
        holder.carIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NeedaApplication.getInstance().getDirectionManager().openPlaceDirections(activity, place.getName(), place.getDescription(), location, latlng, com.directions.route.AbstractRouting.TravelMode.DRIVING);
            }
        });
        holder.trainIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NeedaApplication.getInstance().getDirectionManager().openPlaceDirections(activity, place.getName(), place.getDescription(), location, latlng, com.directions.route.AbstractRouting.TravelMode.TRANSIT);
            }
        });
        holder.busIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NeedaApplication.getInstance().getDirectionManager().openPlaceDirections(activity, place.getName(), place.getDescription(), location, latlng, com.directions.route.AbstractRouting.TravelMode.BIKING);
            }
        });
        // The detail screen receives the distance and duration as currently shown in the row, so
        // both are empty strings if the route has not loaded yet.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, PlaceDetailActivtiy.class);
                com.directions.route.Route route = routes.get(position);
                intent.putExtra("extra_google_place_id", place.getPlaceId());
                intent.putExtra("extra_place_name", place.getName());
                intent.putExtra("extra_place_distance", holder.distanceText.getText());
                intent.putExtra("extra_place_duration", holder.durationText.getText());
                intent.putExtra("extra_place_latlng", latlng);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Asks the direction manager for a driving route from location to the place. The state becomes
     * REQUESTED before the call so that a rebind during the wait does not send a second request.
     */
    private void requestRoute(final int position, NearbyPlace place) {
        routeStates.put(position, LoadState.REQUESTED);
        LatLng latlng = new LatLng(place.getLatitude(), place.getLongitude());
        // Each override below records its outcome in routeStates; the ones ending in success or
        // failure also call notifyItemChanged, so the row is rebound and bindItem shows or clears
        // the texts.
        NeedaApplication.getInstance().getDirectionManager().getDirections(activity, location, latlng, com.directions.route.AbstractRouting.TravelMode.DRIVING, new com.d.a.c.a_2() {
            @Override
            public void a() {
                routeStates.put(position, LoadState.FAILED);
                notifyItemChanged(position);
            }

            @Override
            public void b() {
                routeStates.put(position, LoadState.REQUESTED);
            }

            @Override
            public void a(List<com.directions.route.Route> routes, int routeIndex) {
                com.directions.route.Route route = routes.get(routeIndex);
                PlacesAdapter.this.routes.set(position, route);
                routeStates.put(position, LoadState.SUCCESS);
                notifyItemChanged(position);
            }

            @Override
            public void a(com.directions.route.RouteException exp) {
                routeStates.put(position, LoadState.FAILED);
                notifyItemChanged(position);
            }
        });
    }

    /**
     * Loads the photo in two steps: first the photo metadata for placeId, then a bitmap of the
     * first photo scaled to the list item's image size. Each outcome handled below sets the
     * position's state and calls notifyItemChanged, so the rebind shows either the bitmap or the
     * placeholder.
     */
    private void loadPlaceImage(final int position, String placeId, final PlaceViewHolder holder) {
        imageStates.put(position, LoadState.REQUESTED);
        Task<PlacePhotoMetadataResponse> placeResponse = placesClient.getPlacePhotos(placeId);

        placeResponse.addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<PlacePhotoMetadataResponse>() {
            @Override
            public void onSuccess(PlacePhotoMetadataResponse response) {
                PlacePhotoMetadataBuffer photoMetadata = response.getPhotoMetadata();
                PlacePhotoMetadata metadata = null;
                // On an empty buffer get(0) throws; catching it leaves metadata null, which the
                // else branch turns into FAILED.
                try {
                    metadata = photoMetadata.get(0);
                } catch (Exception exp) {
                    // the place has no photo
                }

                if (metadata != null) {
                    metadata.getAttributions();
                    // getDimension returns pixels as a float; the int casts below truncate, so
                    // 120.7 becomes 120.
                    float imageWidth = activity.getResources().getDimension(R.dimen.categ_list_item_image_width);
                    float imageHeight = activity.getResources().getDimension(R.dimen.categ_list_item_image_height);

                    Task<PlacePhotoResponse> photoResponse = placesClient.getScaledPhoto(metadata, (int) imageWidth, (int) imageHeight);
                    photoResponse.addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {
                            imageStates.put(position, LoadState.FAILED);
                            notifyItemChanged(position);
                        }
                    });

                    photoResponse.addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<PlacePhotoResponse>() {
                        @Override
                        public void onSuccess(PlacePhotoResponse response) {
                            Bitmap photo = response.getBitmap();
                            // The bitmap is stored before notifyItemChanged, so the rebind finds
                            // both the bitmap and the SUCCESS state.
                            PlacesAdapter.this.images.set(position, photo);
                            imageStates.put(position, LoadState.SUCCESS);
                            notifyItemChanged(position);
                        }
                    });
                } else {
                    imageStates.put(position, LoadState.FAILED);
                    notifyItemChanged(position);
                }

                // Released on both branches once the first metadata entry has been taken from the
                // buffer.
                photoMetadata.release();
            }
        });
        placeResponse.addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                imageStates.put(position, LoadState.FAILED);
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public void onBindViewHolder(PlaceViewHolder placeViewHolder, int position) {
        NearbyPlace place = places.get(position);
        bindItem(position, place, placeViewHolder);
    }

    @Override
    public PlaceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_list_sliding_map_and_needs, viewGroup, false);

        return new PlaceViewHolder(view);
    }

    /**
     * Restores the row from the stored state, starts any load this position has not requested yet,
     * then wires the clicks. It runs on every bind, including the rebinds triggered by the load
     * callbacks.
     */
    public void bindItem(int position, NearbyPlace place, PlaceViewHolder holder) {
        // A recycled holder would keep showing its previous row's photo and route until this row
        // has its own.
        if (imageStates.get(position) != LoadState.SUCCESS) {
            holder.photoView.setImageResource(R.drawable.image_placeholder);
        }
        if (imageStates.get(position) == LoadState.NOT_REQUESTED_YET) {
            loadPlaceImage(position, place.getPlaceId(), holder);
        } else if (imageStates.get(position) == LoadState.SUCCESS) {
            // The saved bitmap is encoded to lossless PNG bytes and handed to Glide, which decodes
            // them into the view and shows a thumbnail at a tenth of the size first.
            if (position < images.size()) {
                if (images.get(position) != null) {
                    Bitmap bitmap = images.get(position);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

                    Glide.with(activity).asBitmap().load(stream.toByteArray()).thumbnail(0.1f).into(holder.photoView);
                }
            }
        }

        if (routeStates.get(position) != LoadState.SUCCESS) {
            holder.distanceText.setText("");
            holder.durationText.setText("");
        }
        if (routeStates.get(position) == LoadState.NOT_REQUESTED_YET) {
            requestRoute(position, place);
        } else if (routeStates.get(position) == LoadState.SUCCESS) {
            com.directions.route.Route route = routes.get(position);
            if (route != null) {
                // TextUtils.isEmpty also covers null, so a missing distance or duration text is
                // shown as an empty field.
                holder.distanceText.setText(TextUtils.isEmpty(route.getDistanceText()) ? "" : route.getDistanceText());
                holder.durationText.setText(TextUtils.isEmpty(route.getDurationText()) ? "" : route.getDurationText());
            }
        }

        bindDetails(position, holder, place);
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    /**
     * Only stores the origin: rows that are already bound do not request their routes again,
     * because their state is no longer NOT_REQUESTED_YET.
     */
    public void setLocation(LatLng location) {
        this.location = location;
    }
}
