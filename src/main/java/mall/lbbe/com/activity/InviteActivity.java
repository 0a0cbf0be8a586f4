/*
 * Shows an invite screen for the relation passed in the launching intent under "data". Tapping the
 * invite area opens an InviteDialog whose share link appends that relation's id to the invite URL
 * and whose title starts with the saved username.
 */
package mall.lbbe.com.activity;

import android.os.Bundle;
import android.view.View;

import app.dialog.InviteDialog;

import app.util.AppUtils;
import app.util.PrefHelper;

import mall.lbbe.com.R;
import mall.lbbe.com.base.BaseActivity;
import mall.lbbe.com.mode.RelationBean;

public class InviteActivity extends BaseActivity {

  private String logoUrl = "https://m.shop.example/logo.png";//图标
  private String inviteUrl = "https://m.shop.example/inviteNew?relationId=";
  private RelationBean.Relation relation;
  private String shareText = "立即接受邀请,加入我的亲友团吧";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_invite);

    // Stays null when the intent carries no "data" extra; the invite click then does nothing.
    relation = (RelationBean.Relation) getIntent().getSerializableExtra("data");

    //返回
    findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });


    findViewById(R.id.layout_invite).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (relation == null) return;

        String title = PrefHelper.getPref(InviteActivity.this, "username");
        // A missing username and the stored value "defaults" both give an empty name, so the title
        // is just the invite phrase.
        if (AppUtils.isEmpty(title) || title.equals("defaults")){
          title = "";
        }
        new InviteDialog(InviteActivity.this,title + "想要邀请你加入",
            logoUrl, inviteUrl + relation.getRelationId(),
            shareText).show();
      }
    });
  }
}
