// Stand-in for the maker's native ad data (never created: no ad is ever loaded).
package com.brinedor.ads;

public class FotoNativeInfo {
}
