/*
 * Shows the app's built-in list of rubriques from AppLocalContent in a two-column grid, and opens
 * CategoriesActivity for the one the adapter reports as selected.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dmax.dialog.SpotsDialog;

import java.util.List;

import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.helpers.DeviceHelper;
import net.dortato.zainmalonga.hrm.view_custom.RecyclerViewItemDecorator;
import net.dortato.zainmalonga.hrm.view_model.AppLocalContent;

public class RubriquesActivity extends AppCompatActivity implements View.OnClickListener, AdapterRubrique.ActionListener {

    RecyclerView.Adapter adapter;
    LinearLayout llOfflineMode;
    ImageView menuBack;
    SpotsDialog progressDialog;
    RecyclerView recyclerView;
    private List<AppLocalContent.Rubrique> rubriqueList;
    TextView textViewPageTitle;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menuBack :
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rubriques);

        progressDialog = new SpotsDialog(this, R.style.ProgressDialogStyle);
        progressDialog.setCancelable(false);

        // The list comes from local content, so the grid fills even when offline.
        rubriqueList = new AppLocalContent().getAppRubriques();
        llOfflineMode = (LinearLayout) findViewById(R.id.llOfflineMode);

        menuBack = (ImageView) findViewById(R.id.menuBack);
        menuBack.setOnClickListener(this);

        textViewPageTitle = (TextView) findViewById(R.id.textViewPageTitle);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new AdapterRubrique(this, rubriqueList);

        GridLayoutManager manager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(manager);
        // The "tablet" decoration is applied whatever the device size.
        recyclerView.addItemDecoration(new RecyclerViewItemDecorator("tablet"));
        recyclerView.setAdapter(adapter);

        // The offline banner is set once at creation.
        if (!DeviceHelper.isConnectedToInternet(this)) {
            llOfflineMode.setVisibility(View.VISIBLE);
        } else {
            llOfflineMode.setVisibility(View.GONE);
        }

    }

    @Override
    public void onGroupItemSelected(AppLocalContent.Rubrique rubrique) {
        Intent intent = new Intent(this, CategoriesActivity.class);
        // The rubrique's code is sent as the "store_type" extra, so the next screen treats the
        // rubrique code as a store type.
        intent.putExtra("store_type", rubrique.getCode());
        startActivity(intent);
    }
}
