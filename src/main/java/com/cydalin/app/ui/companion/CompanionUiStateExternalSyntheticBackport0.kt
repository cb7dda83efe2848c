package com.cydalin.app.ui.companion
