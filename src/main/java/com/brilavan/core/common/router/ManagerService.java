package com.brilavan.core.common.router;

import com.brilavan.core.common.router.service.TjManagerService;

/**
 * The services the app registers; null until it does.
 */
public class ManagerService {

    /**
     * Read on every ad event. Set it to null to stop sending them.
     */
    public static TjManagerService TjManagerServiceImp;
}
