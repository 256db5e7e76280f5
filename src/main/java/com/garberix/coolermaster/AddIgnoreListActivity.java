/*
 * Lists the installed non-system apps that are not yet in the ignore database, and writes the
 * checked ones to that database. onCreate first refills Utils.installAppList and drops every
 * package the database already holds. It then shows the rest through IgnoreListAdaptor, and a row
 * tap flips that item's check flag. The button saves the checked packages, while the back row and
 * the Back key only leave. Every exit goes through back(), which starts IgnoreListActivity again
 * and finishes this screen.
 */
package com.garberix.coolermaster;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garberix.coolermaster.adaptors.IgnoreListAdaptor;
import com.garberix.coolermaster.database.IgnorList_DataBase;
import com.garberix.coolermaster.dtos.RunningItem;
import com.garberix.coolermaster.utils.Utils;

import java.util.ArrayList;

/**
 * Lists the installed apps not yet on the ignore list; the checked ones are added to it. Shares
 * the ignore list's layout, with its button used for adding.
 */
public class AddIgnoreListActivity extends ActionBarActivity implements View.OnClickListener {
    private ArrayList<RunningItem> appList = new ArrayList<>();
    private IgnoreListAdaptor rAdaptor;
    private TextView title, emptyText;
    private Button addBtn;
    private ListView appsListView;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_ignore_list);
        title = (TextView) findViewById(R.id.title);
        title.setTypeface(App.RobotoRegular);
        title.setText(R.string.add_ignore_title);
        findViewById(R.id.addingLay).setVisibility(View.GONE);
        findViewById(R.id.backlay).setOnClickListener(this);
        // The shared layout's removeBtn serves as the add button here, so onClick tests for
        // R.id.removeBtn and not for an add id.
        addBtn = (Button) findViewById(R.id.removeBtn);
        addBtn.setText(R.string.add);
        addBtn.setOnClickListener(this);

        // InstallApp must run before the loop, because the loop reads the static list it fills.
        // contain returns 0 for an absent package, so installed {a, b, c} with ignored {b} leaves
        // a and c.
        Utils.InstallApp(context);
        ArrayList<RunningItem> ignored = new IgnorList_DataBase(context).getPakgList();
        for (RunningItem item : Utils.installAppList) {
            if (Utils.contain(ignored, item.getPak()) == 0) {
                appList.add(item);
            }
        }
        emptyText = (TextView) findViewById(R.id.emptyListTxt);
        emptyText.setTypeface(App.RobotoRegular);
        emptyText.setText(R.string.no_apps_to_add);
        // With nothing left to add, only the empty text shows and the add button is hidden.
        emptyText.setVisibility(appList.isEmpty() ? View.VISIBLE : View.GONE);
        addBtn.setVisibility(appList.isEmpty() ? View.GONE : View.VISIBLE);

        appsListView = (ListView) findViewById(R.id.ignoreList);
        rAdaptor = new IgnoreListAdaptor(context, R.layout.running_item, appList);
        appsListView.setAdapter(rAdaptor);
        appsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag lives on the model item, and the adaptor reads isChk when it binds a
                // row, so the list must be notified before the check box redraws.
                appList.get(position).setChk(!appList.get(position).isChk());
                rAdaptor.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any other click, such as the back row, saves nothing. addPak ignores packages already
        // stored, so a repeat is harmless.
        if (v.getId() == R.id.removeBtn) {
            IgnorList_DataBase db = new IgnorList_DataBase(context);
            for (RunningItem item : appList) {
                if (item.isChk()) {
                    db.addPak(item.getPak());
                }
            }
        }
        back();
    }

    /**
     * Returns to the ignore list, which rereads the database.
     */
    public void back() {
        startActivity(new Intent(context, IgnoreListActivity.class));
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }

    @Override
    public void onBackPressed() {
        // back() starts IgnoreListActivity and finishes this screen before the default Back
        // handling runs.
        back();
        super.onBackPressed();
    }
}
