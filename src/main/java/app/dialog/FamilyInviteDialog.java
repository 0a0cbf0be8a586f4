/*
 * Builds the family invitation by handing InviteDialog a title that starts with the stored user
 * name, plus fixed image, link and message texts.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;

import app.util.AppUtils;
import app.util.PrefHelper;

/**
 * Invites a person to the family: InviteDialog with InviteActivity's texts, without a relation id.
 */
public class FamilyInviteDialog extends InviteDialog {

    public FamilyInviteDialog(Activity context) {
        super(context, inviter(context) + "想要邀请你加入", "https://m.shop.example/logo.png",
                "https://m.shop.example/inviteNew", "立即接受邀请,加入我的亲友团吧");
    }

    /**
     * Gives an empty prefix when no name is stored or the stored value equals "defaults", so the
     * title then starts directly with the invitation text.
     */
    private static String inviter(Context context) {
        String name = PrefHelper.getPref(context, "username");
        return AppUtils.isEmpty(name) || name.equals("defaults") ? "" : name;
    }
}
