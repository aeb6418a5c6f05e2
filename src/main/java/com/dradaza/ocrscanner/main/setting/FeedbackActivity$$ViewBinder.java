/*
 * Wires the feedback screen's views into a FeedbackActivity and routes its send and back taps to
 * that activity's methods. bind looks up each view by id in source, casts it to the type of the
 * target field and stores it there. unbind nulls the same six fields, so the activity keeps no
 * view references afterwards. Every lookup is required, so a layout that lacks any of these ids
 * makes bind throw instead of leaving a field null.
 */
package com.dradaza.ocrscanner.main.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradaza.ocrscanner.R;

public class FeedbackActivity$$ViewBinder<T extends com.dradaza.ocrscanner.main.setting.FeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_text, "field 'mToolbarText'");
    target.mToolbarText = finder.castView(view, R.id.toolbar_text, "field 'mToolbarText'");
    view = finder.findRequiredView(source, R.id.feedback_text, "field 'mFeedbackText'");
    target.mFeedbackText = finder.castView(view, R.id.feedback_text, "field 'mFeedbackText'");
    view = finder.findRequiredView(source, R.id.feedback_text_num, "field 'mFeedbackNum'");
    target.mFeedbackNum = finder.castView(view, R.id.feedback_text_num, "field 'mFeedbackNum'");
    // sendBg is stored straight from findRequiredView without castView because the field is a
    // plain View, so no narrowing cast is needed.
    target.sendBg = finder.findRequiredView(source, R.id.send_bg, "field 'sendBg'");
    // One lookup both fills mSendBtn and gets the click listener below, so the description names
    // both uses for the error message.
    view = finder.findRequiredView(source, R.id.send_btn, "field 'mSendBtn' and method 'sendFeedBack'");
    target.mSendBtn = finder.castView(view, R.id.send_btn, "field 'mSendBtn'");
    // The debouncing listener ignores repeat taps that come in quick succession, so a fast double
    // tap calls sendFeedBack only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendFeedBack();
      }
    });
    view = finder.findRequiredView(source, R.id.feedback_email, "field 'mFeedbackEmail'");
    target.mFeedbackEmail = finder.castView(view, R.id.feedback_email, "field 'mFeedbackEmail'");
    // The toolbar icon gets a listener but no field, which is why unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.toolbar_icon, "method 'turnBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.turnBack();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mToolbarText = null;
    target.mFeedbackText = null;
    target.mFeedbackNum = null;
    target.sendBg = null;
    target.mSendBtn = null;
    target.mFeedbackEmail = null;
  }
}
