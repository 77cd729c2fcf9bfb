/*
 * Loads the excluded images from the storage table, shows them, and reacts to view events:
 * select-all and single checks keep selectedCount, a long click opens details, back finishes the
 * activity, and remove deletes the checked images after the user confirms. images and
 * selectedCount are shared by all four subscriptions. start loads and subscribes; dispose drops
 * every subscription start added.
 */
package com.sg.brarevex.screens.excludescan.core;

import android.widget.CheckBox;

import app.util.Dialogs;

import com.sg.brarevex.R;
import com.sg.brarevex.datawraper.model.ImageDetails;
import com.sg.brarevex.datawraper.storage.TableExcludeScanImageList;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ExcludeScanPresenter {
  /**
   * Replaced as a whole on load and after removal, rather than edited in place.
   */
  private List<ImageDetails> images= new ArrayList<>();
  public ExcludeScanNavigator navigator;
  private ExcludeScanView view;
  private CompositeDisposable disposables;
  // Number of images currently checked in the list
  int selectedCount= 0;

  public ExcludeScanPresenter(ExcludeScanNavigator navigator, ExcludeScanView view, CompositeDisposable disposables){
    this.navigator= navigator;
    this.view= view;
    this.disposables= disposables;
  }

  private List<ImageDetails> loadImages() {
    List<ImageDetails> details= new TableExcludeScanImageList(navigator.getActivity()).getDataForExcludeScan();
    return details;
  }

  private void deleteImage(ImageDetails imageDetails) {
    new TableExcludeScanImageList(navigator.getActivity()).deleteData(imageDetails);
  }

  /**
   * Deletes checked images from storage and returns the rest in order, e.g. three images with the
   * second checked give one delete and a two-item list.
   */
  private List<ImageDetails> removeCheckedImages() {
    List<ImageDetails> details= new ArrayList<>();
    for (ImageDetails imageDetail : images) {
      if (imageDetail.isImageCheckBox()){
        deleteImage(imageDetail);
      }else {
        details.add(imageDetail);
      }
    }
    return details;
  }

  private Disposable subscribeSelectAll(){
    return view.getCheckBoxObservable().subscribe(new Consumer<CheckBox>() {
      @Override
      public void accept(CheckBox checkBox) throws Exception {
        // The box's current state decides: checked sets every flag and sets selectedCount to the
        // list size, unchecked clears every flag and sets it to zero.
        if (checkBox.isChecked()) {
          for (ImageDetails image : images) {
            image.setImageCheckBox(true);
          }
          selectedCount= images.size();
        }else{
          for (ImageDetails image : images) {
            image.setImageCheckBox(false);
          }
          selectedCount=0;
        }
        view.showImages(images);
      }
    });
  }

  private Disposable subscribeImageCheck(){
    // Counts by the flag the emitted item carries, so the item must already hold its new state
    // when it arrives.
    return view.getImageClicks().subscribe(imageDetails -> {
      if (imageDetails.isImageCheckBox()) {
        selectedCount++;
      }else{
        selectedCount--;
      }
    });
  }

  private Disposable subscribeImageOpen(){
    return view.getImageLongClicks().subscribe(imageDetails -> {
      navigator.openImageDetails(imageDetails);
    });
  }

  private Disposable subscribeViewClicks() {
    return view.getClickEvents().subscribe(integer -> {
      switch (integer) {
        case R.id.icBack:
          navigator.getActivity().finish();
        break;
        case R.id.ivRemoveFromExclude:
          // With zero selected, a toast replaces the dialog.
          if (selectedCount!=0) {
            Dialogs.showDeleteConfirmation(navigator.getActivity(),
                navigator.getActivity().getString(R.string.exclude),
                navigator.getActivity().getString(R.string.remove_ignorlist_msg),
                navigator.getActivity().getString(R.string.exclude),
                clicked -> {
                  // Storage deletes happen only here, after the user confirms; the count resets
                  // because every kept image is unchecked.
                  images= removeCheckedImages();
                  selectedCount= 0;
                  view.showImages(images);
                },
                clicked -> {
                });
          }else {
            navigator.getActivity().showToast(
                navigator.getActivity().getString(R.string.select_image_first),
                true);
          }
        break;
      }
    });
  }

  public void onNoImages() {

  }

  public void start() {
    images= loadImages();
    // showImages still runs on an empty result, so the title and adapter are set as well.
    if (images.size()<=0) {
      view.showEmptyState();
    }
    view.showImages(images);

    disposables.add(subscribeViewClicks());
    disposables.add(subscribeImageOpen());
    disposables.add(subscribeImageCheck());
    disposables.add(subscribeSelectAll());
  }

  public void dispose(){
    // After disposal, anything start adds to this container would be disposed at once.
    if (disposables!=null && !disposables.isDisposed()) disposables.dispose();
  }
}
