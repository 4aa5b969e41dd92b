// Stand-in for the maker's ad variant factory: only the native ad style names.
package com.brinedor.fotovariant.abstractor;

public interface IVariantFactory {
    enum NativeStyle {
        MATERIAL_BANNER_STYLE
    }
}
