/*
 * Connects the four view fields of MysRegetCodeActivity to layout views by id and clears them on
 * unbind. Each lookup uses Utils.findRequiredViewAsType, which throws with the quoted field
 * description when the id is absent or the view has another type.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.utils.TitleBuilder;

public class MysRegetCodeActivity_ViewBinding implements Unbinder {
  private MysRegetCodeActivity target;

  @UiThread
  public MysRegetCodeActivity_ViewBinding(MysRegetCodeActivity target, View source) {
    this.target = target;

    target.re_get_code = Utils.findRequiredViewAsType(source, R.id.re_get_code, "field 're_get_code'", Button.class);
    target.next_btn = Utils.findRequiredViewAsType(source, R.id.next_btn, "field 'next_btn'", Button.class);
    target.edit_text = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'edit_text'", EditText.class);
    target.builder = Utils.findRequiredViewAsType(source, R.id.builder, "field 'builder'", TitleBuilder.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MysRegetCodeActivity target = this.target;
    // Because target is cleared first, any later unbind throws instead of nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.re_get_code = null;
    target.next_btn = null;
    target.edit_text = null;
    target.builder = null;
  }
}
