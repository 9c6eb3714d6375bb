/*
 * Lets RxHttp read a response as a PolicyInfoModel, with no extra code.
 */
package com.melvozo.frame.qseven.activity;

import com.melvozo.frame.qseven.loginAndVip.model.PolicyInfoModel;

import rxhttp.wrapper.parse.SimpleParser;

public final class PolicyInfoParser extends SimpleParser<PolicyInfoModel> {
}
