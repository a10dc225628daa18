package com.zalnetra.social

import android.app.Application

class SocialApp : Application()
