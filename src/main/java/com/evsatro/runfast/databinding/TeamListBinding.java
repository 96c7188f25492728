/*
 * Binds the team_list layout to a ListView and a title TextView under a LinearLayout root. inflate
 * builds the tree and hands its root to bind. bind checks both views in order and throws, naming
 * the first absent one, instead of returning a partly filled binding.
 */
package com.evsatro.runfast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsatro.runfast.R;

/**
 * Holds the views of team_list (ChooseTeamActivity and MultiTeamDialog).
 */
public final class TeamListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView lvTeam;

  @NonNull
  public final TextView tvTitle;

  private TeamListBinding(@NonNull LinearLayout rootView,
      @NonNull ListView lvTeam,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.lvTeam = lvTeam;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TeamListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TeamListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params. Attaching is done with addView, so bind
    // gets the list root itself.
    View root = inflater.inflate(R.layout.team_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TeamListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is updated before each lookup so that the exception below names the view that failed.
      id = R.id.lv_team;
      ListView lvTeam = ViewBindings.findChildViewById(rootView, id);
      if (lvTeam == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws.
      return new TeamListBinding((LinearLayout) rootView, lvTeam, tvTitle);
    }
    // The resource name of the missing ID, for example one ending in id/lv_team, is added to the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
