package com.brineria.punchmemo;

import android.app.ListActivity;
import android.os.Bundle;

public class MemoAnniversaryList extends ListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Callers see a cancel unless a later step sets another result.
        setResult(RESULT_CANCELED);
    }
}
