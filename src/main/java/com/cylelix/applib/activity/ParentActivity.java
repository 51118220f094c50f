package com.cylelix.applib.activity;

/**
 *	The library's BaseActivity under the name the application's screens extend
 */
public class ParentActivity extends BaseActivity {
}
