package com.qq.e.comm.plugin.util.L0;

/**
 * Stand-in for a GDT SDK class that e holds as a field; the SDK's code for it is not here.
 */
class f {
}
