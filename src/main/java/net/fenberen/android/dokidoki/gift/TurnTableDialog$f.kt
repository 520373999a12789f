package net.fenberen.android.dokidoki.gift
