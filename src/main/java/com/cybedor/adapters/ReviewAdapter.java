/*
 * Feeds a RecyclerView list of reviews in one of two modes chosen by the constructor. In ratings
 * mode, each Review already carries its rating, text, user name and image URL, and is shown
 * directly. Otherwise, each ReviewModel supplies the rating, text and title, and the author's name
 * and photo are fetched from a Firebase record keyed by the review's user id. Only the list for
 * the chosen mode is set, and getItemCount counts only that one.
 */
package com.cybedor.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.findnearby.placesandneeds.R;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.cybedor.api.places.Review;
import com.cybedor.model.ReviewModel;
import com.cybedor.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ReviewViewHolder> {

    /**
     * Holds the row's views; the rating bar is disabled so it only displays a value and cannot be
     * changed by touch.
     */
    public class ReviewViewHolder  extends RecyclerView.ViewHolder  {
        ImageView userImage;
        MaterialRatingBar ratingBar;
        TextView userNameText;
        TextView reviewText;
        TextView reviewTitleText;

        public ReviewViewHolder(View itemView) {
            super(itemView);
            userImage = (ImageView) itemView.findViewById(R.id.userImg);
            ratingBar = (MaterialRatingBar) itemView.findViewById(R.id.ratingBar);
            reviewText = (TextView) itemView.findViewById(R.id.reviewText);
            reviewTitleText = (TextView) itemView.findViewById(R.id.reviewTitle);
            userNameText = (TextView) itemView.findViewById(R.id.userName);
            ratingBar.setEnabled(false);
        }
    }

    List<ReviewModel> reviews;
    List<Review> ratings;
    Activity activity;
    /**
     * Selects which list feeds the rows. It is false unless the ratings constructor passes true,
     * and the list belonging to the other mode stays null.
     */
    boolean ratingsMode;

    public ReviewAdapter(Activity activity, ArrayList<ReviewModel> reviews) {
        this.reviews = reviews;
        this.activity = activity;
    }

    public ReviewAdapter(Activity activity, List<Review> ratings, boolean ratingsMode) {
        this.ratingsMode = ratingsMode;
        this.ratings = ratings;
        this.activity = activity;
    }

    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_business_review_rating, viewGroup, false);

        return new ReviewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReviewViewHolder reviewViewHolder, int position) {
        bindReview(reviewViewHolder, position);
    }

    @Override
    public int getItemCount() {
        return ratingsMode ? ratings.size() : reviews.size();
    }

    /**
     * Returns the ReviewModel at position in review mode, or null when position is not below
     * reviews.size(). bindReview skips a null result, leaving the row's views unchanged.
     */
    private ReviewModel getReview(int position) {
        ReviewModel review = null;
        if (!ratingsMode && reviews.size() > position) {
            review = reviews.get(position);
        } else {
            Review rating = ratings.get(position);
        }
        return review;
    }

    /**
     * Fills the row from the current mode's item; a null entry leaves the holder showing whatever
     * it last displayed.
     */
    public void bindReview(ReviewViewHolder holder, int position) {
        if (ratingsMode) {
            Review review = ratings.get(position);
            if (review != null) {
                holder.ratingBar.setRating(review.getRating());
                holder.reviewText.setText(review.getText());
                holder.userNameText.setText(review.getUserName());
                // A missing image URL falls back to the unknown-user icon, so a recycled row does
                // not keep the previous user's picture.
                if (!TextUtils.isEmpty(review.getUserImageUrl())) {
                    Glide.with(activity).load(review.getUserImageUrl()).thumbnail(.2f).into(holder.userImage);
                } else {
                    holder.userImage.setImageResource(R.drawable.icon_user_unknown);
                }
            }
        } else {
            ReviewModel review = getReview(position);
            if (review != null) {
                holder.ratingBar.setRating(review.getRating());
                String reviewTxt = review.getReviewText();
                // A review with only a star rating gets a fixed message instead of an empty text.
                holder.reviewText.setText(TextUtils.isEmpty(reviewTxt) ? "Only rating is available!" : reviewTxt);
                // Visibility is set in both branches because a recycled holder keeps the title of
                // its previous row.
                if (!TextUtils.isEmpty(review.getTitle())) {
                    holder.reviewTitleText.setVisibility(View.VISIBLE);
                    holder.reviewTitleText.setText(review.getTitle());
                } else {
                    holder.reviewTitleText.setVisibility(View.GONE);
                }
                String userId = review.getUserId();
                // The user's name and image come from that user's record, fetched once per bind.
                // Nothing is cached, so every rebind fetches it again. Until it answers, the row
                // shows no name and the unknown-user image; the holder is tagged with the user whose
                // answer it waits for.
                holder.userNameText.setText("");
                holder.userImage.setImageResource(R.drawable.icon_user_unknown);
                holder.itemView.setTag(userId);
                Firebase firebase = new Firebase("https://realtime-db.example/com_findnearby_placesandneeds//additional_user_info/" + userId);
                firebase.addListenerForSingleValueEvent(new com.firebase.client.ValueEventListener() {
                    @Override
                    public void onDataChange(com.firebase.client.DataSnapshot dataSnapshot) {
                        // Results arriving after the activity is finishing, or after the holder was
                        // bound to another user's review, are ignored.
                        if (activity != null && !activity.isFinishing() && TextUtils.equals(userId, (String) holder.itemView.getTag())) {
                            // When the user record does not exist, the blank name and unknown-user
                            // icon set before the request stay in place.
                            if (dataSnapshot.exists()) {
                                UserInfo userInfo = dataSnapshot.getValue(UserInfo.class);
                                holder.userNameText.setText(userInfo.getName());
                                if (userInfo != null && !TextUtils.isEmpty(userInfo.getPhotoUrl())) {
                                    Glide.with(activity).load(userInfo.getPhotoUrl()).thumbnail(.2f).into(holder.userImage);
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancelled(FirebaseError firebaseError) {
                    }
                });
            }
        }
    }
}
