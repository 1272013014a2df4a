/*
 * Abstract base for records that serialize to JSON. The constructor captures the context, a
 * creation time in seconds, the session id and several context-derived strings, three of which a
 * non-null customConfig may override. b(JSONObject) writes those shared keys before the subclass's
 * a(JSONObject) adds its own, and g() runs b on a fresh object and returns the text.
 */
package com.tencent.stat.a;

import android.content.Context;

import com.tencent.stat.ab;
import com.tencent.stat.b.m;
import com.tencent.stat.b.s;
import com.tencent.stat.l;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class e {
  protected Context l;
  protected long c;
  protected int d_3;
  protected int f_3;
  protected String b = null;
  protected com.tencent.stat.b.c e = null;
  protected String g = null;
  protected String h = null;
  protected String i = null;
  protected boolean k_2 = false;
  protected static String j = null;
  private l a = null;

  e(Context context, int sessionId, l customConfig) {
    this.l = context;
    this.c = System.currentTimeMillis() / 1000;
    this.d_3 = sessionId;
    this.h = com.tencent.stat.d.c(context);
    this.i = m.j(context);
    this.b = com.tencent.stat.d.b(context);
    if (customConfig != null) {
      this.a = customConfig;
      if (m.c(customConfig.c())) {
        this.b = customConfig.c();
      }
      if (m.c(customConfig.d())) {
        this.h = customConfig.d();
      }
      if (m.c(customConfig.b())) {
        this.i = customConfig.b();
      }
      this.k_2 = customConfig.e();
    }

    this.g = com.tencent.stat.d.e(context);
    this.e = ab.a(context).b(context);
    // The abstract a() is called here, before any subclass constructor body runs, so a subclass's
    // a() must not rely on its own fields.
    if (a() != f.NETWORK_DETECTOR)
      this.f_3 = m.s(context);
    else
      this.f_3 = -f.NETWORK_DETECTOR.a();

    // j is static, so one value is shared by every instance. It is recomputed only when
    // com.tencent.mid.c.a_2.c(j) returns false, and falls back to "0" when m.c rejects the new
    // value.
    if (!com.tencent.mid.c.a_2.c(j)) {
      j = com.tencent.stat.d.f(context);
      if (!m.c(j))
        j = "0";
    }
  }

  public abstract f a();

  public abstract boolean a(JSONObject jsonObject)
      throws JSONException;

  /**
   * Writes the shared keys, then returns the subclass's a(jsonObject) result. Any Throwable along
   * the way yields false but leaves the keys already written in jsonObject.
   */
  public boolean b(JSONObject jsonObject) {
    boolean res = false;
    try {
      s.a(jsonObject, "ky", this.b);
      jsonObject.put("et", a().a());
      if (this.e != null) {
        jsonObject.put("ui", this.e.b());
        s.a(jsonObject, "mc", this.e.c());

        int returnValue = this.e.d();
        jsonObject.put("ut", returnValue);
        // ia is set only when ut is 0 and m.w returns 1.
        if ((returnValue == 0) && (m.w(this.l) == 1))
          jsonObject.put("ia", 1);
      }
      s.a(jsonObject, "cui", this.g);
      // SESSION_ENV records leave out av and ch.
      if (a() != f.SESSION_ENV) {
        s.a(jsonObject, "av", this.i);
        s.a(jsonObject, "ch", this.h);
      }
      if (this.k_2) {
        jsonObject.put("impt", 1);
      }
      s.a(jsonObject, "mid", j);
      jsonObject.put("idx", this.f_3);
      jsonObject.put("si", this.d_3);
      jsonObject.put("ts", this.c);
      jsonObject.put("dts", m.a(this.l, false));
      res = a(jsonObject);
    } catch (Throwable ignored) {
    }
    return res;
  }

  public long c() {
    return this.c;
  }

  public l d() {
    return this.a;
  }

  public Context e() {
    return this.l;
  }

  public boolean f() {
    return this.k_2;
  }

  /**
   * Because b swallows its own failures, g still returns the partial JSON text; it returns "" only
   * if building or printing the object itself throws.
   */
  public String g() {
    String res = "";
    try {
      JSONObject jsonObject = new JSONObject();
      b(jsonObject);
      res = jsonObject.toString();
    } catch (Throwable ignored) {
    }
    return res;
  }
}
