package com.brineria.punchmemo;

/* package */ enum ImportType
{
	IMPORT_FOLDER (R.string.import_type_folder, 0),
	IMPORT_CSV    (R.string.import_type_csv,    1);
	
	/* package */ ImportType(int rs, int v)
	{
		labelRes = rs;
		typeValue = v;
	}
	
	public int labelRes;
	public int typeValue;
}
