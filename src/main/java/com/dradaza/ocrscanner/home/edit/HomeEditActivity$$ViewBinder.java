/*
 * Binds the edit screen's views into a HomeEditActivity's fields and clears them again. bind looks
 * up each id in the given source with findRequiredView. Where the field has a narrower type than
 * View, castView converts the result. unbind sets the same eighteen fields back to null. Each
 * description string names the target field, so a failed lookup or cast points at the field it was
 * meant for.
 */
package com.dradaza.ocrscanner.home.edit;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradaza.ocrscanner.R;

/**
 * The bound T lets this class write the activity's package-private fields directly. For that
 * access to compile, the class must sit in the same package as the activity.
 */
public class HomeEditActivity$$ViewBinder<T extends com.dradaza.ocrscanner.home.edit.HomeEditActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup here is required, so the layout must contain all eighteen ids. With ButterKnife,
   * a missing id makes bind fail rather than leave a field null. The one local view variable is
   * reused for each lookup in turn.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_icon, "field 'backBtn'");
    target.backBtn = finder.castView(view, R.id.back_icon, "field 'backBtn'");
    view = finder.findRequiredView(source, R.id.edit_ok, "field 'okBtn'");
    target.okBtn = finder.castView(view, R.id.edit_ok, "field 'okBtn'");
    view = finder.findRequiredView(source, R.id.select_all_not, "field 'mSelectNotBtn'");
    target.mSelectNotBtn = finder.castView(view, R.id.select_all_not, "field 'mSelectNotBtn'");
    view = finder.findRequiredView(source, R.id.id_recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.id_recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.id_share, "field 'mShareView'");
    // Fields typed as plain View take the found view as is, with no castView step. The typed
    // fields go through castView, so a view of the wrong class fails during bind rather than at
    // first use.
    target.mShareView = view;
    view = finder.findRequiredView(source, R.id.id_save, "field 'mSaveView'");
    target.mSaveView = view;
    view = finder.findRequiredView(source, R.id.id_delete, "field 'mDeleteView'");
    target.mDeleteView = view;
    view = finder.findRequiredView(source, R.id.id_combine, "field 'mCombineView'");
    target.mCombineView = view;
    view = finder.findRequiredView(source, R.id.id_bottom, "field 'mToolBottomview'");
    target.mToolBottomview = view;
    view = finder.findRequiredView(source, R.id.id_share_icon, "field 'mShareIcon'");
    target.mShareIcon = finder.castView(view, R.id.id_share_icon, "field 'mShareIcon'");
    view = finder.findRequiredView(source, R.id.id_save_icon, "field 'mSaveIcon'");
    target.mSaveIcon = finder.castView(view, R.id.id_save_icon, "field 'mSaveIcon'");
    view = finder.findRequiredView(source, R.id.id_delete_icon, "field 'mDeleteIcon'");
    target.mDeleteIcon = finder.castView(view, R.id.id_delete_icon, "field 'mDeleteIcon'");
    view = finder.findRequiredView(source, R.id.id_combine_icon, "field 'mCombineIcon'");
    target.mCombineIcon = finder.castView(view, R.id.id_combine_icon, "field 'mCombineIcon'");
    view = finder.findRequiredView(source, R.id.id_share_text, "field 'mShareTxt'");
    target.mShareTxt = finder.castView(view, R.id.id_share_text, "field 'mShareTxt'");
    view = finder.findRequiredView(source, R.id.id_save_text, "field 'mSaveTxt'");
    target.mSaveTxt = finder.castView(view, R.id.id_save_text, "field 'mSaveTxt'");
    view = finder.findRequiredView(source, R.id.id_delete_text, "field 'mDeleteTxt'");
    target.mDeleteTxt = finder.castView(view, R.id.id_delete_text, "field 'mDeleteTxt'");
    view = finder.findRequiredView(source, R.id.id_combine_text, "field 'mCombineTxt'");
    target.mCombineTxt = finder.castView(view, R.id.id_combine_text, "field 'mCombineTxt'");
    view = finder.findRequiredView(source, R.id.default_view, "field 'mDefaultView'");
    target.mDefaultView = view;
  }

  /**
   * Sets each bound field to null so the activity drops its view references. Any use of these
   * fields after this and before another bind sees null.
   */
  @Override public void unbind(T target) {
    target.backBtn = null;
    target.okBtn = null;
    target.mSelectNotBtn = null;
    target.mRecyclerView = null;
    target.mShareView = null;
    target.mSaveView = null;
    target.mDeleteView = null;
    target.mCombineView = null;
    target.mToolBottomview = null;
    target.mShareIcon = null;
    target.mSaveIcon = null;
    target.mDeleteIcon = null;
    target.mCombineIcon = null;
    target.mShareTxt = null;
    target.mSaveTxt = null;
    target.mDeleteTxt = null;
    target.mCombineTxt = null;
    target.mDefaultView = null;
  }
}
