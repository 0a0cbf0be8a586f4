/*
 * Edits a relation label or a family member's relation through one text field, chosen by mode and
 * by the type string "relation" or "family". The static show methods build the dialog, attach the
 * FamilyBean.Family or RelationBean.Relation it works on, and show it; onCreate then sets the
 * title, hint and button text for the mode. Save checks the input, sends a create, edit, delete or
 * family update request, and dismisses. Each request reports through Callback: onUpdated on code
 * 200, otherwise onFailed with the server message or null.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import app.util.AppUtils;
import app.util.LogUtils;
import app.util.ToastUtils;

import okhttp3.Call;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;

import mall.lbbe.com.R;
import mall.lbbe.com.mode.FamilyBean;
import mall.lbbe.com.mode.RelationBean;
import mall.lbbe.com.network.HttpMode;
import mall.lbbe.com.network.HttpUtils;
import mall.lbbe.com.network.OkHttpCallBack;

public class RelationEditDialog extends Dialog implements View.OnClickListener {
    /**
     * Mode constants are compared with ==; in onCreate any value other than create or delete gets
     * the edit wording.
     */
    public static int MODE_CREATE = 0;
    public static int MODE_EDIT = 1;
    public static int MODE_DELETE = 2;
    private int mode;
    private TextView titleView, cancelView, saveView, hintView;
    private EditText inputView;
    /**
     * "relation" routes Save to saveRelation or deleteRelation by mode; any other value routes it
     * to updateFamily.
     */
    private String type;
    private Callback callback;
    /**
     * Set only by showFamilyDialog and read only when type is not "relation".
     */
    private FamilyBean.Family family;
    /**
     * Set only by showEditRelationDialog. Delete mode reads its name in onCreate and its id in
     * deleteRelation, so it must be attached before show.
     */
    private RelationBean.Relation relation;

    public RelationEditDialog(Context context, int mode, String type,
                              Callback callback) {
        super(context);
        this.mode = mode;
        this.type = type;
        this.callback = callback;
        setContentView(R.layout.dialog_relation_change);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = AppUtils.getScreenWidth(context);
        attributes.gravity = Gravity.CENTER;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(attributes);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Create and edit share one endpoint and differ only in fields. Create adds today's date as
     * yyyy-MM-dd; edit adds relationId and userId when a relation is attached. The name is the
     * trimmed input.
     */
    private void saveRelation(Boolean isEdit) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", inputView.getText().toString().trim());
        if (!isEdit) {
            params.put("createDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
            LogUtils.logError("createDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        }
        if (isEdit) {
            if (relation != null) {
                params.put("relationId", String.valueOf(relation.getRelationId()));
                params.put("userId", String.valueOf(relation.getUserId()));
            }
        }
        HttpUtils.post("https://shop.example/api/app/family/relation/edit", params, new OkHttpCallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                // A network failure calls onFailed with a null message.
                callback.onFailed(null);
            }

            @Override
            public void onSuccess(Call call, String res) {
                // An empty body, or a null parse result, calls neither callback method.
                if (AppUtils.isEmpty(res)) {
                    return;
                }
                LogUtils.logError("RelationDialog", res);
                HttpMode httpMode = new Gson().fromJson(res, HttpMode.class);
                if (httpMode != null) {
                    // Only code 200 counts as success; other codes pass the server's msg, or null
                    // when it is empty.
                    if (httpMode.getCode() == 200) {
                        callback.onUpdated();
                        LogUtils.logErrorMessage(isEdit ? "更新成功" : "添加成功");
                    } else {
                        if (!AppUtils.isEmpty(httpMode.getMsg())) {
                            callback.onFailed(httpMode.getMsg());
                        } else {
                            callback.onFailed(null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the relation id as a query parameter of a GET request and also dismisses the dialog on
     * success.
     */
    private void deleteRelation() {
        HashMap<String, String> params = new HashMap<>();
        params.put("relationId", String.valueOf(relation.getRelationId()));
        LogUtils.logErrorMessage(HttpUtils.attachHttpGetParams("https://shop.example/api/app/family/relation/delete", params));
        HttpUtils.get(HttpUtils.attachHttpGetParams("https://shop.example/api/app/family/relation/delete", params), new OkHttpCallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                callback.onFailed(null);
            }

            @Override
            public void onSuccess(Call call, String res) {
                if (AppUtils.isEmpty(res)) {
                    return;
                }
                LogUtils.logError("delete", res);
                HttpMode httpMode = new Gson().fromJson(res, HttpMode.class);
                if (httpMode != null) {
                    if (httpMode.getCode() == 200) {
                        callback.onUpdated();
                        LogUtils.logErrorMessage("删除成功");
                        dismiss();
                    } else {
                        if (!AppUtils.isEmpty(httpMode.getMsg())) {
                            callback.onFailed(httpMode.getMsg());
                        } else {
                            callback.onFailed(null);
                        }
                    }
                }
            }


        });
    }


    /**
     * Attaches no relation, so it fits create mode; delete mode reads a relation in onCreate.
     */
    public static void showNewRelationDialog(Context context, int mode, Callback callback) {
        RelationEditDialog dialog = new RelationEditDialog(context, mode,
                "relation", callback);
        dialog.show();
    }

    /**
     * Attaches the family before show, so it is in place when Save is pressed.
     */
    public static void showFamilyDialog(Context context, int mode, FamilyBean.Family family,
                                        Callback callback) {
        RelationEditDialog dialog = new RelationEditDialog(context, mode,
                "family", callback);
        dialog.family = family;
        dialog.show();
    }

    public static void showEditRelationDialog(Context context, int mode,
                                              RelationBean.Relation relation, Callback callback) {
        RelationEditDialog dialog = new RelationEditDialog(context, mode,
                "relation", callback);
        dialog.relation = relation;
        dialog.show();
    }

    /**
     * Sends the trimmed input as the new relation, along with the family's current id, nickname,
     * sex and user id read from the passed object.
     */
    private void updateFamily(FamilyBean.Family family) {
        HashMap<String, String> params = new HashMap<>();
        params.put("relation", inputView.getText().toString().trim());
        params.put("familyId", family.getFamilyId());
        params.put("nickName", family.getNickName());
        params.put("sex", family.getSex());
        params.put("userId", family.getUserId());
        HttpUtils.post("https://shop.example/api/app/family/user/update", params, new OkHttpCallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                callback.onFailed(null);
            }

            @Override
            public void onSuccess(Call call, String res) {
                if (AppUtils.isEmpty(res)) {
                    return;
                }
                LogUtils.logError("RelationDialog", res);
                HttpMode httpMode = new Gson().fromJson(res, HttpMode.class);
                if (httpMode != null) {
                    if (httpMode.getCode() == 200) {
                        callback.onUpdated();
                        LogUtils.logErrorMessage("更新成功");
                    } else {
                        if (!AppUtils.isEmpty(httpMode.getMsg())) {
                            callback.onFailed(httpMode.getMsg());
                        } else {
                            callback.onFailed(null);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_save:
                // Blank input, spaces included, shows a toast and keeps the dialog open. In delete
                // mode the field holds the relation name, so the check passes unless that name is
                // blank.
                if (AppUtils.isEmpty(inputView.getText().toString().trim())) {
                    ToastUtils.show("请输入关系标签");
                    return;
                }
                if (type.equals("relation")) {
                    if (mode == MODE_EDIT) {
                        saveRelation(true);
                    } else if (mode == MODE_CREATE) {
                        saveRelation(false);
                    } else if (mode == MODE_DELETE) {
                        deleteRelation();
                    }
                } else {
                    // A family type with no family attached sends nothing but still dismisses.
                    if (family != null) {
                        updateFamily(family);
                    }
                }
            // Reached by fall-through from Save, so the dialog dismisses as soon as a request is
            // started, before any callback arrives.
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView = findViewById(R.id.tv_title);
        cancelView = findViewById(R.id.tv_cancel);
        hintView = findViewById(R.id.tv_hint);
        saveView = findViewById(R.id.tv_save);
        inputView = findViewById(R.id.edit);
        cancelView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        if (mode == MODE_CREATE) {
            titleView.setText("新建关系标签");
            hintView.setText("请为此关系输入名称");
            saveView.setText("储存");
        } else if (mode == MODE_DELETE) {
            titleView.setText("删除关系标签");
            hintView.setText("确定删除下面的关系名称吗?");
            // Delete mode shows the name read-only; the field cannot take focus.
            inputView.setFocusable(false);
            inputView.setFocusableInTouchMode(false);
            saveView.setText("删除");
            inputView.setText(relation.getName());
        } else {
            titleView.setText("修改关系标签");
            hintView.setText("请为此关系输入名称");
            saveView.setText("储存");
        }
    }

    public interface Callback {
        void onUpdated();

        void onFailed(String message);
    }
}
