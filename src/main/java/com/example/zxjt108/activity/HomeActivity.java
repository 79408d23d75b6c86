/*
 * Declares no members; OpenSuccesssActivity extends it to override the inherited nameDia hook.
 */
package com.example.zxjt108.activity;

import com.example.zxjt108.util.BaseActivity;

public class HomeActivity extends BaseActivity {
}
