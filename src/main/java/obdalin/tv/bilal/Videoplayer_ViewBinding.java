/*
 * Fills the @BindView fields of Videoplayer by looking up each id under a source view, and clears
 * them all on unbind. The one-argument constructor uses the decor view of the activity's window as
 * that source. A lookup fails with an exception naming the field when the id is missing or belongs
 * to another type, so a layout change shows up at bind time.
 */
package obdalin.tv.bilal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

import obdalin.tv.bilal.UniversalVideoView.UniversalMediaController;
import obdalin.tv.bilal.UniversalVideoView.UniversalVideoView;

public class Videoplayer_ViewBinding implements Unbinder {
  private Videoplayer target;

  @UiThread
  public Videoplayer_ViewBinding(Videoplayer target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Videoplayer_ViewBinding(Videoplayer target, View source) {
    this.target = target;

    target.list_comment = Utils.findRequiredViewAsType(source, R.id.list_comment, "field 'list_comment'", RecyclerView.class);
    target.progressvideoviewDialog = Utils.findRequiredViewAsType(source, R.id.progressvideoviewDialog, "field 'progressvideoviewDialog'", ProgressBar.class);
    target.universalVideoView = Utils.findRequiredViewAsType(source, R.id.video_local_view, "field 'universalVideoView'", UniversalVideoView.class);
    target.universalMediaController = Utils.findRequiredViewAsType(source, R.id.media_controller, "field 'universalMediaController'", UniversalMediaController.class);
    // video_layout is declared as a plain View, so no type check is made for it.
    target.video_layout = Utils.findRequiredView(source, R.id.video_layout, "field 'video_layout'");
    target.btn_download = Utils.findRequiredViewAsType(source, R.id.btn_download, "field 'btn_download'", Button.class);
    target.btn_share = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btn_share'", Button.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Videoplayer target = this.target;
    // unbind works only once: target is cleared before the fields, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list_comment = null;
    target.progressvideoviewDialog = null;
    target.universalVideoView = null;
    target.universalMediaController = null;
    target.video_layout = null;
    target.btn_download = null;
    target.btn_share = null;
    target.adView = null;
  }
}
