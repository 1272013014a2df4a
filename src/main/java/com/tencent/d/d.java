/*
 * Thread that requests a policy configuration by GET using the given Bundle, hands the parsed JSON
 * to c.access$1200, and resets b.g to 0 whether or not that throws.
 */
package com.tencent.d;

import android.os.Bundle;

import org.json.JSONObject;

class d extends Thread {
  final c b;
  final Bundle a;

  d(c manager, Bundle params) {
    this.b = manager;
    this.a = params;
  }

  @Override
  public void run() {
    try {
      JSONObject jsonObject = h.d(a_2.a(b.c,
          "https://cgi.connect.qq.com/qqconnectopen/openapi/policy_conf", "GET", a).a);
      c.access$1200(b, jsonObject);
    } catch (Exception e) {
      e.printStackTrace();
    }

    b.g = 0;
  }
}
