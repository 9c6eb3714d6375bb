package com.melvozo.frame.qseven.activity;

import com.melvozo.frame.qseven.loginAndVip.model.PolicyInfoModel;

import m.f.j.c;

public final class PolicyRequestCallback extends c<PolicyInfoModel> {
}
