/*
 * The two import kinds. Each pairs a label string resource with a numeric type code: folder is 0
 * and CSV is 1.
 */
package com.brineria.punchmemo;

enum ImportType
{
    IMPORT_FOLDER(R.string.import_type_folder, 0),
    IMPORT_CSV(R.string.import_type_csv, 1);
    
    public int labelRes;
    public int typeValue;
    
    ImportType(int labelRes, int code)
    {
        this.labelRes = labelRes;
        this.typeValue = code;
    }
}
