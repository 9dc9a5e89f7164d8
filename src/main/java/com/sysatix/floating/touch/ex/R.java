package com.sysatix.floating.touch.ex;

public final class R { 
}
