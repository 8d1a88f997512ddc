package com.jalterel.activity;

/**
 * Placeholder so that ParentsParadiseFragment compiles on this branch: the Lists issue writes the
 * real ParentsHelpActivity, which replaces this file at merge.
 */
public class ParentsHelpActivity extends BaseActivity {
}
