// Stand-in for the text recognition SDK's cloud config file source (outside SDK, not in the tree).
package com.oplus.omes.pcc.ssdk.cloudconfig;

import com.heytap.nearx.tangramconfig.observable.Observable;

import java.io.File;

public interface IConfigFileService {
    Observable<File> getConfigFile();
}
