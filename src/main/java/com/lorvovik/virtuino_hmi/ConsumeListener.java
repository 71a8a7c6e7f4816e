package com.lorvovik.virtuino_hmi;

import unnamed.ConsumeResponseListener;

public final class ConsumeListener implements ConsumeResponseListener {}
