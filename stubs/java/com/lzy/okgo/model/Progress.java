// Stand-in for OkGo 3's Progress (com.lzy.okgo.model): the app names the type but reads nothing
// from it.
package com.lzy.okgo.model;

import java.io.Serializable;

public class Progress implements Serializable {
}
