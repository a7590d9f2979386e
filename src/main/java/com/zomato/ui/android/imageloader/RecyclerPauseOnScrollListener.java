package com.zomato.ui.android.imageloader;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Helper for {@link RecyclerView} to send {@link RecyclerView.OnScrollListener} events to the {@link ImageLoader} engine.
 * Pauses the engine while the list is scrolling and resumes it when the list is idle.
 *
 * @see ImageLoader
 */
public class RecyclerPauseOnScrollListener extends RecyclerView.OnScrollListener {

  private ImageLoader imageLoader;

  private final boolean pauseOnDrag;
  private final boolean pauseOnFling;
  private final RecyclerView.OnScrollListener scrollListener;

  /**
   * Constructor
   *
   * @param imageLoader       {@link ImageLoader} instance for the purpose of pausing and resuming tasks
   * @param pauseOnDrag       Whether to pause tasks while touch scrolling
   * @param pauseOnFling      Whether to pause tasks while fling scrolling
   * @param customListener    Your custom {@link RecyclerView.OnScrollListener} for {@link RecyclerView}
   */
  public RecyclerPauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnDrag, boolean pauseOnFling, RecyclerView.OnScrollListener customListener) {
    this.imageLoader = imageLoader;
    this.pauseOnDrag = pauseOnDrag;
    this.pauseOnFling = pauseOnFling;
    scrollListener = customListener;
  }

  /**
   * Forwards scroll offsets unchanged; the loader is not touched here.
   */
  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    if (scrollListener != null) {
      scrollListener.onScrolled(recyclerView, dx, dy);
    }
  }

  /**
   * Idle always resumes the loader, and drag or fling pause it only when the matching flag is set.
   */
  @Override
  public void onScrollStateChanged(RecyclerView view, int scrollState) {
    switch (scrollState) {
      case RecyclerView.SCROLL_STATE_IDLE:
        // With both flags off, idle still resumes, so a loader paused elsewhere is restarted.
        imageLoader.resume();
        break;
      case RecyclerView.SCROLL_STATE_DRAGGING:
        if (pauseOnDrag) {
          imageLoader.pause();
        }
        break;
      case RecyclerView.SCROLL_STATE_SETTLING:
        if (pauseOnFling) {
          imageLoader.pause();
        }
        break;
    }
    // The custom listener is told after the loader state changes, so it sees the loader already
    // paused or resumed.
    if (scrollListener != null) {
      scrollListener.onScrollStateChanged(view, scrollState);
    }
  }
}
