/*
 * Implements ExportService, whose interface declares no methods.
 */
package org.briravio.bisssap.plugins.ibatis.service.impl;

import org.briravio.bisssap.plugins.ibatis.service.ExportService;

public class ExportServiceImpl implements ExportService {
}
