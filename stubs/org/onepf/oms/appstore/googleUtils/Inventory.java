// Stand-in for OpenIAB's Inventory: the stand-in's stores own nothing.
package org.onepf.oms.appstore.googleUtils;

public class Inventory {
}
