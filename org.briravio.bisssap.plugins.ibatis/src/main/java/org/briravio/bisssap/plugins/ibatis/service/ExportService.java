package org.briravio.bisssap.plugins.ibatis.service;

/**
 * Export service (bean exportService).
 */
public interface ExportService {
}
