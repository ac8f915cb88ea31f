/*
 * Shows a vertical list of three hard-coded app entries and offers a share action for the running
 * app's own store link. onCreate builds the entry list with getMoreApps, hands it to AppsAdapter
 * and wires the back and share buttons. shareApp opens a system chooser whose main intent carries
 * the share text, with extra entries for installed plain-text senders whose package names contain
 * fixed substrings.
 */
package com.beldaro.videodownloader;

import androidx.appcompat.app.AppCompatActivity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.status.AppModel;
import app.status.adapter.AppsAdapter;

import java.util.ArrayList;
import java.util.List;

public class MoreAppsActivity extends AppCompatActivity {
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);

        recyclerView = findViewById(R.id.recyclerStatus);

        // This loads in apps into list
        ArrayList<AppModel> apps = getMoreApps(MoreAppsActivity.this);

        // This create the adapter
        AppsAdapter mMoreAppsAdapter = new AppsAdapter(MoreAppsActivity.this, apps);

        // Set RecyclerView layout and adapter
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mMoreAppsAdapter);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });

    }

    /**
     * Builds a new list on every call, using the given context's resources for each drawable; the
     * adapter shows the entries in the order they are added here.
     */
    public ArrayList<AppModel> getMoreApps(Context context) {
        // Put apps in a list
        ArrayList<AppModel> items = new ArrayList<>();

        // The local variable is reassigned to a fresh AppModel before each entry, so the list
        // holds three distinct objects.
        AppModel app = new AppModel();
        app.appName = "WhatsPro - Status Saver for WhatsApp";
        app.packageName = "com.whatspro";
        app.drawable = context.getResources().getDrawable(R.drawable.whatspro);
        items.add(app);

        app = new AppModel();
        app.appName = "InstaSave - Photo and video downloader for Instagram";
        app.packageName = "com.beldaro.instasave";
        app.drawable = context.getResources().getDrawable(R.drawable.instasave);
        items.add(app);

        app = new AppModel();
        app.appName = "Age Calculator by date of birth";
        app.packageName = "com.beldaro.agecalculator";
        app.drawable = context.getResources().getDrawable(R.drawable.age_calculator);
        items.add(app);

        return items;
    }

    /**
     * The share text is the app_share string resource, a space, then the store URL ending in this
     * app's package name.
     */
    private void shareApp() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        String url = getResources().getString(R.string.app_share) + " https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();

        i.putExtra(Intent.EXTRA_TEXT, url);
        i.putExtra(Intent.EXTRA_SUBJECT, "Try this app");
        i.setType("text/plain");


        // sendIntent only serves as a query template for every activity that accepts plain-text
        // ACTION_SEND; it is never started.
        PackageManager pm = getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        Intent openInChooser = Intent.createChooser(i, "Share via");

        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<>();
        for (int j = 0; j < resInfo.size(); j++) {
            ResolveInfo ri = resInfo.get(j);
            String packageName = ri.activityInfo.packageName;
            // Matching is by substring, so any package whose name contains the text counts. For
            // this case no extra entry is added; instead i, which was already handed to
            // createChooser, gets setPackage.
            if (packageName.contains("com.google.android.gm")) {
                i.setPackage(packageName);
            } else if (packageName.contains("com.google.android.apps.plus") || packageName.contains("twitter") ||
                    packageName.contains("facebook")) {
                // Each other matching app gets an explicit intent naming its exact activity, with
                // the same text and subject as i, wrapped with that app's own label and icon
                // resource.
                Intent inte = new Intent();
                inte.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                inte.setAction(Intent.ACTION_SEND);
                inte.setType("text/plain");
                inte.putExtra(Intent.EXTRA_TEXT, url);
                inte.putExtra(Intent.EXTRA_SUBJECT, "Try this app");
                intentList.add(new LabeledIntent(inte, packageName, ri.loadLabel(pm), ri.icon));
            }
        }
        // EXTRA_INITIAL_INTENTS lists these entries in the chooser besides those resolved for i;
        // an empty array adds none.
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));
        startActivity(openInChooser);

    }
}
