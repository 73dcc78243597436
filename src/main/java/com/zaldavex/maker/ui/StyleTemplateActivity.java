/*
 * Relays the launching intent's extras into the argument bundle of a fresh TopicFragment and swaps
 * that fragment into the container in one transaction.
 */
package com.zaldavex.maker.ui;

import album.cover.creator.R;

import android.os.Bundle;

import app.cover.core.base.BaseActivity;
import app.ui.topic.TopicFragment;

import androidx.fragment.app.FragmentTransaction;

/**
 * The template list: shows a TopicFragment with the "link" and "span" that HomeActivity passes.
 */
public class StyleTemplateActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.style_template_activity);
        Bundle args = new Bundle();
        args.putString("link", getIntent().getStringExtra("link"));
        // A missing span extra becomes 0.
        args.putInt("span", getIntent().getIntExtra("span", 0));
        TopicFragment fragment = new TopicFragment();
        fragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // This runs on every onCreate, including recreation, so replace swaps out any restored
        // fragment instead of stacking a second one; the tag allows a later lookup by name.
        transaction.replace(R.id.templateContainer, fragment, "topicFragment");
        transaction.commit();
    }
}
